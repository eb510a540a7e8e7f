package com.elmemex.imm;

/**
 * Holds one row of MyMusic or MyMusic2. Fields map one to one to the table columns.
 */
public class listCont {
	
	//private variables
	int _id;
	private String OrderId;
	private String VideoId;
	private String Music;
	private String Artist;
	private String PlayTime;
	private String VideoPic;
	
	// Empty constructor
	public listCont(){
		
	}
	// constructor
	public listCont(int id, String OrderId, String VideoId, String Music,String Artist,String PlayTime,String VideoPic){
		this._id = id;
		this.OrderId = OrderId;
		this.VideoId = VideoId;
		this.Music = Music;
		this.Artist = Artist;
		this.PlayTime = PlayTime;
		this.VideoPic = VideoPic;
	}
	
	// constructor
	public listCont(String OrderId, String VideoId, String Music,String Artist,String PlayTime,String VideoPic){
		this.OrderId = OrderId;
		this.VideoId = VideoId;
		this.Music = Music;
		this.Artist = Artist;
		this.PlayTime = PlayTime;
		this.VideoPic = VideoPic;
		
	}
	// getting ID
	public int getID(){
		return this._id;
	}
	
	// setting id
	public void setID(int id){
		this._id = id;
	}
	
	// getting order id
	public String getOrderId(){
		return this.OrderId;
	}
	
	// setting order id
	public void setOrderId(String OrderId){
		this.OrderId = OrderId;
	}
	
	// getting video id
	public String getVideoId(){
		return this.VideoId;
	}
	
	// setting video id
	public void setVideoId(String VideoId){
		this.VideoId = VideoId;
	}
	
	// getting music
	public String getMusic(){
		return this.Music;
	}
	
	// setting music
	public void setMusic(String Music){
		this.Music = Music;
	}
	
	// getting artist
	public String getArtist(){
		return this.Artist;
	}
	
	// setting artist
	public void setArtist(String Artist){
		this.Artist = Artist;
	}	
	
	// getting play time
	public String getPlayTime(){
		return this.PlayTime;
	}
	
	// setting play time
	public void setPlayTime(String PlayTime){
		this.PlayTime = PlayTime;
	}
	
	// getting video picture
	public String getVideoPic(){
		return this.VideoPic;
	}
	
	// setting video picture
	public void setVideoPic(String VideoPic){
		this.VideoPic = VideoPic;
	}
	
}
