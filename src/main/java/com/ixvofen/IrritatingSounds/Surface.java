/*
 * Runs a three-board soundboard drawn on a SurfaceView: each board is a 3x3 grid of icons, swiping
 * scrolls between boards, a tap plays the matching clip through a SoundPool, and holding an icon
 * for over a second opens a dialog that copies the clip to external storage and makes it the
 * default ringtone, alarm or notification. A background thread started by resume() repeatedly
 * calls step() and then Draw(); the first Draw() call only sizes everything through initialise(),
 * and step() loads one clip per frame before animating the scroll. onTouch() runs on the UI thread
 * and shares the scroll, hold, board and volume fields with that thread. Touch input is ignored
 * until initialised is set by the first frame.
 */
package com.ixvofen.IrritatingSounds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Surface extends SurfaceView implements Runnable, View.OnTouchListener {
	
	//set boards options
	int boards = 3;
	/**
	 * Indexed by board number, so it must hold at least `boards` entries because the draw loop
	 * reads one title per board.
	 */
	String boardtitle[] = {"Human Sounds","Irritating Tools","Irritating noises"};
	String instruction = "Hold an icon to set as Ringtone";
	String load_instruction = "Gathering Irritating Sounds";
	
	Activity context;
	Thread thread = null;
	SurfaceHolder ourholder;
	volatile boolean isRunning = false;
	
	/**
	 * Scaled copies built by initialise() from the raw bitmaps; they stay null until the first
	 * frame has run.
	 */
	Bitmap backtile,titlebar,volumebar,mute,unmute,select;
	Bitmap rawtitlebar,rawvolumebar,rawmute,rawunmute,rawselect;
	/**
	 * Indexed [icon][board]; icon index i*3+j is row i, column j of the 3x3 grid.
	 */
	Bitmap[][] rawsoundicon = new Bitmap[9][boards];
	Bitmap[][] soundicon = new Bitmap[9][boards];
	
	Paint boardcolor = new Paint();
	Paint boardcolor_lowlight = new Paint();
	Paint boardtitlecolor[] = new Paint[boards];
	Paint titlecolor = new Paint();
	Paint instructioncolor = new Paint();
	
	boolean initialised = false;
	/**
	 * xoffset is the horizontal scroll in pixels: board b is drawn screenwidth*b - xoffset from
	 * its resting place, so board n is centred when xoffset equals n*screenwidth.
	 */
	int boardy,boardwidth,boardheight,xoffset = 0,startscrollx = 0,prevxoffset = 0;
	float animatespeed = 0;
	int currentboard = 0;
	String title;
	boolean mousedown = false;
	/**
	 * Grid index 0..8 of the icon under a held finger, or -1 when none is held.
	 */
	int mouseonbutton = -1;
	/**
	 * Uptime in milliseconds when the hold began, or -1 once the touch has scrolled, lifted or
	 * already opened the menu.
	 */
	long mousetimedown = -1;
	Rect bounds = new Rect();
	SoundPool sp;
	int screenwidth = 0;
	/**
	 * SoundPool sample ids indexed [icon][board]; an entry stays 0 until step() has loaded it, and
	 * onTouch() skips playing a 0.
	 */
	int[][] sound = new int[9][boards];
	//Hold the volume
	float volume = 100;
	/**
	 * Indexed [board][icon], the transpose of sound and rawsoundicon, so lookups swap the two
	 * indices.
	 */
	int[][] sound_resid;
	boolean loaded = false;
	/**
	 * Loading cursor used by step(): load_i walks the nine icons and load_b the boards; Draw()
	 * also reads both for the progress bar.
	 */
	int load_i = 0;
	int load_b = 0;

	public Surface(Activity context) {
		super(context);
		this.setOnTouchListener(this);
		ourholder = getHolder();
		thread = new Thread(this);
		thread.start();
		this.context = context;
		title = context.getString(R.string.app_name);
		backtile = BitmapFactory.decodeResource(getResources(), R.drawable.back);
		rawtitlebar = BitmapFactory.decodeResource(getResources(), R.drawable.titlebar);
		rawvolumebar = BitmapFactory.decodeResource(getResources(), R.drawable.volumebar);
		rawmute = BitmapFactory.decodeResource(getResources(), R.drawable.mute);
		rawunmute = BitmapFactory.decodeResource(getResources(), R.drawable.unmute);
		rawselect = BitmapFactory.decodeResource(getResources(), R.drawable.select);
		
		rawsoundicon[0][0] = BitmapFactory.decodeResource(getResources(), R.drawable.h1);
		rawsoundicon[1][0] = BitmapFactory.decodeResource(getResources(), R.drawable.h2);
		rawsoundicon[2][0] = BitmapFactory.decodeResource(getResources(), R.drawable.h3);
		rawsoundicon[3][0] = BitmapFactory.decodeResource(getResources(), R.drawable.h4);
		rawsoundicon[4][0] = BitmapFactory.decodeResource(getResources(), R.drawable.h5);
		rawsoundicon[5][0] = BitmapFactory.decodeResource(getResources(), R.drawable.h6);
		rawsoundicon[6][0] = BitmapFactory.decodeResource(getResources(), R.drawable.h7);
		rawsoundicon[7][0] = BitmapFactory.decodeResource(getResources(), R.drawable.h8);
		rawsoundicon[8][0] = BitmapFactory.decodeResource(getResources(), R.drawable.h9);
		rawsoundicon[0][1] = BitmapFactory.decodeResource(getResources(), R.drawable.t1);
		rawsoundicon[1][1] = BitmapFactory.decodeResource(getResources(), R.drawable.t2);
		rawsoundicon[2][1] = BitmapFactory.decodeResource(getResources(), R.drawable.t3);
		rawsoundicon[3][1] = BitmapFactory.decodeResource(getResources(), R.drawable.t4);
		rawsoundicon[4][1] = BitmapFactory.decodeResource(getResources(), R.drawable.t5);
		rawsoundicon[5][1] = BitmapFactory.decodeResource(getResources(), R.drawable.t6);
		rawsoundicon[6][1] = BitmapFactory.decodeResource(getResources(), R.drawable.t7);
		rawsoundicon[7][1] = BitmapFactory.decodeResource(getResources(), R.drawable.t8);
		rawsoundicon[8][1] = BitmapFactory.decodeResource(getResources(), R.drawable.t9);
		rawsoundicon[0][2] = BitmapFactory.decodeResource(getResources(), R.drawable.n1);
		rawsoundicon[1][2] = BitmapFactory.decodeResource(getResources(), R.drawable.n2);
		rawsoundicon[2][2] = BitmapFactory.decodeResource(getResources(), R.drawable.n3);
		rawsoundicon[3][2] = BitmapFactory.decodeResource(getResources(), R.drawable.n4);
		rawsoundicon[4][2] = BitmapFactory.decodeResource(getResources(), R.drawable.n5);
		rawsoundicon[5][2] = BitmapFactory.decodeResource(getResources(), R.drawable.n6);
		rawsoundicon[6][2] = BitmapFactory.decodeResource(getResources(), R.drawable.n7);
		rawsoundicon[7][2] = BitmapFactory.decodeResource(getResources(), R.drawable.n8);
		rawsoundicon[8][2] = BitmapFactory.decodeResource(getResources(), R.drawable.n9);
		
		// At most five clips can play at once, all on the music stream; setVolumeControlStream
		// below makes the hardware volume keys adjust that same stream.
		sp=new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		//create the sound resource array
		sound_resid = new int[][]
		{
			{R.raw.h1,R.raw.h2,R.raw.h3,R.raw.h4,R.raw.h5,R.raw.h6,R.raw.h7,R.raw.h8,R.raw.h9},
			{R.raw.t1,R.raw.t2,R.raw.t3,R.raw.t4,R.raw.t5,R.raw.t6,R.raw.t7,R.raw.t8,R.raw.t9},
			{R.raw.n1,R.raw.n2,R.raw.n3,R.raw.n4,R.raw.n5,R.raw.n6,R.raw.n7,R.raw.n8,R.raw.n9},
		};
		//set volume control to media
		context.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		boardcolor.setARGB(255, 43,43,43);
		boardcolor.setAntiAlias(true);
		
		boardcolor_lowlight.setARGB(100, 43,43,43);
		boardcolor_lowlight.setAntiAlias(true);
		
		titlecolor.setARGB(255, 204,204,204);
		Typeface ITCKRIST = Typeface.createFromAsset(context.getAssets(),
                "ITCKRIST.TTF");
		titlecolor.setTypeface(ITCKRIST);
		titlecolor.setAntiAlias(true);
		
		instructioncolor.setARGB(255, 43,43,43);
		instructioncolor.setAntiAlias(true);
		
		for(int i = 0;i < boards;i++)
		{
			boardtitlecolor[i] = new Paint();
			boardtitlecolor[i].setAntiAlias(true);
		}
		
		boardtitlecolor[0].setARGB(255, 0,127,1);
		boardtitlecolor[1].setARGB(255, 217,127,1);
		boardtitlecolor[2].setARGB(255, 217,41,1);		
	}

	/**
	 * Sizes every element from the canvas width w: icons take 20% of it, the title and volume bars
	 * 80%, the mute icons 5%. The board is 95% of w wide, 80% of that high and centred vertically;
	 * for w=1000, h=1600 this gives boardwidth 950, boardheight 760, boardy 800-380=420.
	 */
	public void initialise(int w,int h)
	{
		
		for(int i = 0;i < 9;i++)
		{
			for(int b = 0;b < boards;b++)
			{
				soundicon[i][b] = screenscale(w, 0.2f,rawsoundicon[i][b]);
			}
		}
		
		select = screenscale(w, 0.2f,rawselect);
		titlebar = screenscale(w, 0.8f,rawtitlebar);
		volumebar = screenscale(w, 0.8f,rawvolumebar);
		mute = screenscale(w,0.05f,rawmute);
		unmute = screenscale(w,0.05f,rawunmute);
		for(int i = 0;i < boards;i++)
		{
			boardtitlecolor[i].setTextSize(w/15);
		}
		titlecolor.setTextSize(w/13);
		instructioncolor.setTextSize(w/18);
		
		boardwidth = (int)((w*0.95f));
		boardheight = (int)(boardwidth*0.8);
		boardy = h/2 - boardheight/2; 
		screenwidth = w;
		initialised = true;
	}
	
	/**
	 * Width is a fixed share of the screen and height follows the source aspect ratio, with float
	 * division before the cast; a 100x50 image at fraction 0.2 on a 1000 px screen becomes
	 * 200x100.
	 */
	public Bitmap screenscale(int screenwidth,float fraction_of_screen,Bitmap image)
	{
		//Each castings means a lose in precision
		int outwidth = (int) (screenwidth*fraction_of_screen);
		//Scale it, keeping the aspect ratio
		int outheight = (int) (screenwidth*fraction_of_screen/image.getWidth()*image.getHeight());
		//Filtering avoids a jagged effect when scaled
		return Bitmap.createScaledBitmap(image,outwidth,outheight,true);
	}

	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		//Get the touch location
		int x = (int)event.getX();
		int y = (int)event.getY();
		if(initialised)
		{
			//hold on touch
			if((event.getAction() == MotionEvent.ACTION_DOWN))
			{
				//check if it is on the board touch area
				if(y > boardy && y < boardy+boardheight + screenwidth/12)
				{
					startscrollx = x;
					prevxoffset = xoffset;
					animatespeed = 0;
					mousedown = true;
				}
				//check if it wasn't moved
				if(startscrollx-x < 10)
				{
					//and x is on the buttons
					int xboard = -xoffset+screenwidth/2 - boardwidth/2;
					for(int b = 0;b < boards;b++)
					{
						for(int i = 0;i < 3;i++)
						{
							for(int j = 0;j<3;j++)
							{
								// Icon (i,j) on board b is centred at x = xboard +
								// (boardwidth/3)*j + boardwidth/6 + screenwidth*b; with w=1000 and
								// xoffset=0, xboard is 25, so the first icon on board 0 is centred
								// at 183 and spans 83..283. Board 0's icon sizes are used for
								// every board.
								if(x > (boardwidth/3)*j+xboard+(boardwidth/6)-soundicon[i*3+j][0].getWidth()/2+(screenwidth*b) && y > boardy+(boardheight/3)*i+(boardheight/6)-soundicon[i*3+j][0].getHeight()/2 && x < (boardwidth/3)*j+xboard+(boardwidth/6)+soundicon[i*3+j][0].getWidth()/2+(screenwidth*b) && y < boardy+(boardheight/3)*i+(boardheight/6)+soundicon[i*3+j][0].getHeight()/2)
								{
									//Mark the held button
									mouseonbutton = i*3+j;
									mousetimedown = SystemClock.uptimeMillis();
								}
							}
						}
					}
				}
			}
			//calculate scrolling offset
			if((event.getAction() == MotionEvent.ACTION_MOVE))
			{
				if(y > boardy && y < boardy+boardheight + screenwidth/12)
				{
					// Dragging left lowers x, which raises xoffset and moves the boards left,
					// following the finger one pixel for one pixel from where it went down.
					xoffset = prevxoffset-x+startscrollx;
					animatespeed = 0;
					// A finger moved 10 px or more is scrolling, not holding an icon.
					if(Math.abs(startscrollx-x) >= 10)
					mousetimedown = -1;
				}
				if(y < volumebar.getHeight())
				{
					if(x > screenwidth/2+volumebar.getWidth()/2)
					{
						volume = 100;
					}
					else
					if(x < screenwidth/2-volumebar.getWidth()/2)
					{
						volume = 0;
					}
					else
					{
						// Maps x across the bar to 0..100; with w=1000 the bar is 800 wide
						// starting at 100, so x=500 gives (400/800)*100 = 50.
						volume = x - (screenwidth/2 - volumebar.getWidth()/2);
						volume /= volumebar.getWidth();
						volume *= 100;
					}
				}
			}
			//mouse up
			if((event.getAction() == MotionEvent.ACTION_UP))
			{
				mouseonbutton = -1;
				mousetimedown = -1;
				//calculate if it wasn't moved and then play
				if(Math.abs(startscrollx-x) < 10)
				{
					int xboard = -xoffset+screenwidth/2 - boardwidth/2;
					for(int b = 0;b < boards;b++)
					{
						for(int i = 0;i < 3;i++)
						{
							for(int j = 0;j<3;j++)
							{
								if(x > (boardwidth/3)*j+xboard+(boardwidth/6)-soundicon[i*3+j][0].getWidth()/2+(screenwidth*b) && y > boardy+(boardheight/3)*i+(boardheight/6)-soundicon[i*3+j][0].getHeight()/2 && x < (boardwidth/3)*j+xboard+(boardwidth/6)+soundicon[i*3+j][0].getWidth()/2+(screenwidth*b) && y < boardy+(boardheight/3)*i+(boardheight/6)+soundicon[i*3+j][0].getHeight()/2)
								{
									//Find and play sound
									if(volume > 0 && sound[i*3+j][b] != 0)
									{
										// Both channels get volume/100, with priority 0, no loop
										// and normal playback rate.
										sp.play(sound[i*3+j][b], volume/100, volume/100, 0, 0, 1.0f);
									}
								}
							}
						}
					}
				}
				//check if mute clicked
				if(y > (volumebar.getHeight()-mute.getHeight()) && y < (volumebar.getHeight()+mute.getHeight()))
				{
					if(x > screenwidth/2-mute.getWidth() && x < screenwidth/2+mute.getWidth()*2)
					{
						if(volume == 0)
						{
							volume = 100;
						}
						else
						{
							volume = 0;
						}
					}
				}
				mousedown = false;
				if(y > boardy && y < boardy+boardheight + screenwidth/12)
				{
					xoffset = prevxoffset-x+startscrollx; 
					//When slide more then 1/4 of screen then change board
					if((startscrollx-x) > screenwidth/4)
					{
						if(boards-1> currentboard)
						currentboard++;
					}
					else
					if((startscrollx-x) < -(screenwidth/4))
					{
						if(currentboard > 0)						
						currentboard--;
					}
				}
			}
		}
		//Throttle touch handling
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {e.printStackTrace();}
		return true;
	}
	
	public void OpenRingtoneMenu(final int ressound)
	{
		// step() calls this from the render thread, and the dialog has to be built and shown on
		// the UI thread, so the work is posted there.
		context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
        	builder.setTitle("Set as");
			builder.setMessage("Set sound as default");
			builder.setPositiveButton("Ringtone", 
		            new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int id)
		               {
		                	saveringtone(ressound,RingtoneManager.TYPE_RINGTONE);
		                	dialog.cancel();
		                }
		            });
			builder.setNeutralButton("Alarm", 
		            new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int id)
		                {
		                	saveringtone(ressound,RingtoneManager.TYPE_ALARM);
		                	dialog.cancel();
		                }
		            });
			builder.setNegativeButton("Notification", 
		            new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int id)
		                {
		                	saveringtone(ressound,RingtoneManager.TYPE_NOTIFICATION);
		                	dialog.cancel();
		                }
		            });
		builder.show();
			}
		});
	}
	
	public boolean saveringtone(final int ressound,final int type)
	{
    	InputStream fIn;
    	boolean result = false;
		// The whole raw clip is read into memory, sized by available(), and then written out as
		// one block.
		fIn = this.context.getResources().openRawResource(ressound);  
		byte[] buffer = null;
	    try { 
	        buffer = new byte[fIn.available()];  
	        //Read all the bytes and put it in the buffer
	        fIn.read(buffer);  
	        fIn.close();
	           
	         //update media
	        //The raw resource's value is its file path, e.g. res/raw/name.ext
	        String rawname = context.getResources().getString(ressound);
	        // Strips the 8-character "res/raw/" prefix and a 4-character extension, so
	        // "res/raw/h1.mp3" becomes "h1"; the copy is always saved with an .mp3 name.
	        String name = rawname.substring(8,rawname.length()-4);
	         String path = Environment.getExternalStorageDirectory().getPath()+"/media/audio/ringtones/";
	         String filename = name+".mp3";
		          
		   File fileloc = new File(path);
			if(fileloc.exists() == false)
			{
				fileloc.mkdirs();
			}
		         
	         FileOutputStream save = null;
	         try {
			       // A failed write returns false before anything is registered with the media
			       // store.
			       save = new FileOutputStream(path+filename);
					save.write(buffer);
					save.flush();
					save.close();
				} catch (FileNotFoundException e)
		      {
					return false;
				} catch (IOException e) {
					if(save != null)
					save.close();
					return false;
				}	
		
				// Asks the media scanner to index the newly written file.
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path+filename)));   
				File ringtonefile = new File(path,filename);
		           
				ContentValues values = new ContentValues();
		        values.put(MediaStore.MediaColumns.DATA, ringtonefile.getAbsolutePath());
		        values.put(MediaStore.MediaColumns.TITLE, name);
		        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		        values.put(MediaStore.Audio.Media.ARTIST, "cssounds ");
		        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		        values.put(MediaStore.Audio.Media.IS_ALARM, true);
		        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		        Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtonefile.getAbsolutePath());
		        //remove any previous entry for this file
		        context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtonefile.getAbsolutePath()});
		
		   Uri newUri = context.getContentResolver().insert(uri, values);
		   // newUri is null if the insert fails; the default sound is then left as it was.
		   if(newUri == null)
		   return false;
		   // Points the chosen default (ringtone, alarm or notification, from the dialog button)
		   // at the new media store row.
		   RingtoneManager.setActualDefaultRingtoneUri(context,type,newUri);
		    result = true;
			   } catch (IOException e) {
					result = false;
					} 
		              
			return result;
			
	}

	@Override
	public void run() {
		Looper.prepare();
        while(isRunning)
        {
            // The surface is not valid before it has been created or after it is destroyed; the
            // loop then skips drawing but still sleeps 20 ms.
            if(ourholder.getSurface().isValid())
            {
            // lockCanvas and unlockCanvasAndPost must be paired on every drawn frame for the frame
            // to reach the screen.
            Canvas canvas = ourholder.lockCanvas();
            step();
            Draw(canvas);
            ourholder.unlockCanvasAndPost(canvas);
            }
            try {
				Thread.sleep(20);
			} catch (InterruptedException e) {e.printStackTrace();}
        }
	}

	/**
	 * Runs once per frame on the render thread: it first loads at most one clip, then animates the
	 * scroll or checks for a long press.
	 */
	public void step() {
		if(loaded == false)
		{
			//context , resource id , priority
			sound[load_i][load_b] = sp.load(context, sound_resid[load_b][load_i], 1);
			//move to the next sound, then to the next board
			if(load_i < 8)
			{
				load_i++;
			}
			else
			{
				load_b++;
				System.out.println(load_b);
				// After board load_b's ninth clip the board count goes up; once it reaches boards
				// all 27 clips are queued and loaded is set, otherwise load_i starts again at 0.
				if(load_i >= 8 && load_b >= boards)
				loaded = true;
				else
				load_i = 0;
			}
		}
		if(initialised)
		{
			//animation
			if(mousedown == false)
			{
				// With no finger down, xoffset eases toward the current board and snaps to it once
				// within a fifth of the screen width.
				int desiredx = currentboard*screenwidth;
				if(Math.abs(xoffset-desiredx) < screenwidth/5 )
				{
					xoffset = desiredx;
					animatespeed = 0;
				}
				else
				{
					// This is (screenwidth*10 / distance) + 1, so acceleration grows as the target
					// nears; with w=1000 and 400 px left it is 10000/400+1 = 26. Speed is capped
					// at screenwidth/6 (166 px per frame here) in either direction.
					int acceleration = screenwidth*10 / Math.abs(xoffset-desiredx)+1;
					if(xoffset > desiredx)
					{
						if((animatespeed-acceleration) > -(screenwidth/6))
						animatespeed -= acceleration;
					}
					else
					{
						if((animatespeed+acceleration) < (screenwidth/6))
						animatespeed += acceleration;
					}
				}
				// animatespeed is a float, and the compound assignment truncates the new offset to
				// an int.
				xoffset += animatespeed;
			}
			else
			{
				try
				{
					//uptimeMills gets in milliseconds
						if(mousetimedown != -1 && SystemClock.uptimeMillis()-mousetimedown > 1000)
						{
							System.out.println("open menu");
							OpenRingtoneMenu(sound_resid[currentboard][mouseonbutton]);
							mousetimedown = -1;
						}
				} catch  (java.lang.Exception e) {}
			}
		}
	}

	public void Draw(Canvas canvas)
	{
		int screenw = canvas.getWidth();
		int screenh = canvas.getHeight();
		//Create off-screen drawing
		Bitmap bufferimage = Bitmap.createBitmap(screenw,screenh,Bitmap.Config.ARGB_8888);
		//Create buffer
		Canvas buffer = new Canvas(bufferimage);
			if(initialised)
			{
			
				//draw the background
				for(int i = 0;i < screenh/backtile.getHeight()+1;i++)
					{
					for(int j = 0;j < screenw/backtile.getWidth()+1;j++)
						buffer.drawBitmap(backtile, backtile.getWidth()*j, backtile.getHeight()*i, null);
					}
				
				//Draw the titlebar
				buffer.drawBitmap(titlebar, screenw/2-titlebar.getWidth()/2, 0, null);
				//Draw volumebar
				if(volume > 0)
				{
					//Crop the volumebar and it cropping depends of volume
					Bitmap croppedvolumebar = Bitmap.createBitmap(volumebar,0,0,(int)(volumebar.getWidth()*(volume/100)),volumebar.getHeight());
					//draw it on centre
					buffer.drawBitmap(croppedvolumebar, screenw/2-volumebar.getWidth()/2, 0, null);
				}
				if(volume == 0)
				{
					buffer.drawBitmap(mute, screenw/2-mute.getWidth()/2, titlebar.getHeight()-mute.getHeight()*1.2f, null);
				}
				else
				buffer.drawBitmap(unmute,screenw/2-unmute.getWidth()/2,titlebar.getHeight()-unmute.getHeight()*1.2f,null);
				titlecolor.getTextBounds(title, 0, title.length(), bounds);
				buffer.drawText(title, screenw/2-bounds.width()/2, bounds.height(), titlecolor);
				if(loaded)
				{
					// Same board origin as in onTouch(), so the drawn icons and the touch hit
					// areas line up.
					int xboard = -xoffset+screenw/2 - boardwidth/2;
					//draw the instrction
					instructioncolor.getTextBounds(instruction, 0, instruction.length(), bounds);
					buffer.drawText(instruction, xboard+boardwidth/2-bounds.width()/2, boardy-bounds.height()/1.5f, instructioncolor);
					for(int b = 0;b < boards;b++)
					{
						//draw frame
						buffer.drawRoundRect(new RectF(xboard+(screenw*b), boardy, xboard+boardwidth+(screenw*b), boardy+boardheight+screenw/16), screenw/20, screenw/20, boardcolor);
						//draw sound buttons 
						for(int i = 0;i < 3;i++)
						{
							for(int j = 0;j < 3;j++)
							{
								buffer.drawBitmap(soundicon[i*3+j][b], (boardwidth/3)*j+xboard+(boardwidth/6)-soundicon[i*3+j][0].getWidth()/2+(screenw*b), boardy+(boardheight/3)*i+(boardheight/6)-soundicon[i*3+j][0].getHeight()/2, null);
								// The selection overlay uses the same position and board-0 icon
								// size as the icon beneath it.
								if(mouseonbutton == i*3+j)
								buffer.drawBitmap(select, (boardwidth/3)*j+xboard+(boardwidth/6)-soundicon[i*3+j][0].getWidth()/2+(screenw*b), boardy+(boardheight/3)*i+(boardheight/6)-soundicon[i*3+j][0].getHeight()/2, null);
							}
						}
						//draw the title
						boardtitlecolor[b].getTextBounds(boardtitle[b], 0, boardtitle[b].length(), bounds);
						buffer.drawText(boardtitle[b], xboard+boardwidth/2-bounds.width()/2+(screenw*b), boardy+boardheight+bounds.height()/1.5f, boardtitlecolor[b]);
					}
				}
				else
				{
					//draw instruction
					instructioncolor.getTextBounds(load_instruction, 0, load_instruction.length(), bounds);
					buffer.drawText(load_instruction, screenw/2-bounds.width()/2, (screenh/2-25)-bounds.height()/1.5f, instructioncolor);
					//draw load progress
					buffer.drawRoundRect(new RectF(10,screenh/2-25, (screenw-20)*(float)(load_i+1+(load_b*9))/(boards*9),screenh/2+25), screenw/40, screenw/40, boardcolor);
					buffer.drawRoundRect(new RectF(10,screenh/2-25, (screenw-20),screenh/2+25), screenw/40, screenw/40, boardcolor_lowlight);
				}
				canvas.drawBitmap(bufferimage, 0, 0, null);
			}
			else
			{
				// The first frame only sizes everything from the canvas dimensions and draws
				// nothing; drawing starts on the next frame.
				initialise(screenw,screenh);
			}
			
	}
	
	public void pause()
	{
		 // Clearing the flag ends the render loop, and join() waits for the current frame to
		 // finish before the thread is dropped.
		 isRunning = false;
		 try
		 {
			 thread.join();
		 } catch (InterruptedException e)
		 {
			 e.printStackTrace();
		 }
		 thread = null;
	}
	
	public void stop()
	{
		
	}
	
	public void resume()
	{
		 isRunning = true;
		 // A finished Thread cannot be started again, so each resume creates a new one running the
		 // same loop.
		 thread  = new Thread(this);
		 thread.start();
	}

}
