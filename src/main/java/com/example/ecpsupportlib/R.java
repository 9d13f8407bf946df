package com.example.ecpsupportlib;


public final class R
{
	                               
	public static final class dimen
	{
		public static final int activity_horizontal_margin=0x7f0a0028;
		public static final int activity_vertical_margin=0x7f0a0029;
	}
	                          
	public static final class drawable
	{
		 public static final int ic_launcher=0x7f0200e8;
	}
	
	public static final class style
	{
		 public static final int AppBaseTheme=0x7f0e0092;
		 public static final int AppTheme=0x7f0e0093;
	}
}
