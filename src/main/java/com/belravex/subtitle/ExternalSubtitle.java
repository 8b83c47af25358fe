/*
 * Loads an external subtitle file and shows its lines in step with a player's position.
 * loadSubtitle or setSource stores a path and time offset and starts a DecodeThread, which opens
 * the path over HTTPS, HTTP or as a local file, picks a parser by extension and publishes the
 * result to items before notifying lock. One RenderThread, started in the constructor, waits on
 * lock while paused or while items is null. Otherwise it maps player position minus timeOffset to
 * a line through findItemAt, sleeps until the line starts, sends its text to the listener, sleeps
 * until it ends and then sends null. items and currentIndex are written by DecodeThread and read
 * by RenderThread.
 */
package com.belravex.subtitle;

import android.util.Log;

import com.belravex.player.core.PlayerBase;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

public class ExternalSubtitle
{
	public static final String SRT_EXT = "srt";
	public static final String ASS_EXT = "ass";
	
	private static final String TAG = "ExtSubtitle";
	
	private String extension = null;
	
	PlayerBase player = null;
	private RenderThread renderThread = null;
	
	String path = null;
	long timeOffset = 0;
	private Object lock = new Object();
	
	private SubtitleListener listener = null;
	private ArrayList<SubtitleLine> items = null;
	private int currentIndex = 0;

	public interface SubtitleListener
	{
		void onText(String text);
	}
	 
 
	public ExternalSubtitle(PlayerBase player_, SubtitleListener listener_)
	{	 
		player = player_;
		listener = listener_;
 
		renderThread = new RenderThread();
		renderThread.start();
	}
 
	/**
	 * Sets the render thread to paused, so it blocks on lock at its next loop check; resumeRender
	 * clears the flag and wakes it.
	 */
	public void startRender()
	{
		if (renderThread != null)
			renderThread.setPaused(true);
	}

	public void resumeRender()
	{
		if (renderThread != null)
			renderThread.setPaused(false); 
	}

	/**
	 * Only sets the stop flag; the render thread exits at its next loop check.
	 */
	public void release()
	{
		if (renderThread!=null)
		{
			renderThread.requestStop();
			renderThread = null;
		}
		if (items != null)
		{
			items = null;
		}
	}
	public void loadSubtitle(MediaSource mediaSource)
	{
		if (mediaSource==null)
		{
			// With items null the render thread stops drawing and waits on lock.
			items = null;
		}
		else
		{
			path = mediaSource.path;
			timeOffset = mediaSource.timeOffset;
			// Old lines are dropped before decoding, so nothing stale is shown while the new file
			// loads.
			items = null;
			(new DecodeThread()).start();
		}
	}
	public void setSource(String path_, long timeOffset_)
	{
		path = path_;
		// Unlike loadSubtitle, items is kept, so the old lines keep rendering until the new decode
		// replaces them.
		timeOffset = timeOffset_;
		(new DecodeThread()).start();
	}

	public void setTimeOffset(long timeOffset_)
	{
		// Read by the render thread on each position sample, so it takes effect on the next cycle.
		timeOffset = timeOffset_;
	}

	
	public static String getDefaultPath()
	{
		return null;
	}

	/**
	 * Starts from the index found last time, so steady playback needs few steps. If time is before
	 * the current line, it walks back until a line covers time or ends before it, then steps
	 * forward one. If time is after the current line, it walks forward to the first line that has
	 * not ended. Lines [1000-2000] and [3000-4000], index 1, time 2500: step back to 0, 2500 >=
	 * 2000, so it returns [3000-4000]. Throws NullPointerException when items is null.
	 */
	private SubtitleLine findItemAt(long time) throws NullPointerException
	{
		SubtitleLine item = items.get(currentIndex);
		if (item.getStartMs() > time)
		{
			while (true)
			{
				if (currentIndex <= 0)
					break;
				currentIndex--;
				item = items.get(currentIndex);
				if (item.getStartMs() <= time && time <= item.getEndMs())
				{
					return item;
				}
				if (time >= item.getEndMs())
				{
					currentIndex++;
					item = items.get(currentIndex);
					break;
				}
			}
		}
		else if (item.getEndMs() < time)
		{
			while (true)
			{
				if (currentIndex >= items.size() - 1)
					break;
				currentIndex++;
				item = items.get(currentIndex);
				if (item.getEndMs() >= time)
					break;
			}
		}
		return item;
	}
	
	private class RenderThread extends Thread
	{
		private volatile boolean stopped = false;
		private volatile boolean paused = false;
		private volatile boolean needResync = false;
		public void requestStop()
		{
			stopped = true;
		}

		/**
		 * Any change sets needResync so the next shown line re-reads the player position; only
		 * unpausing notifies lock.
		 */
		public void setPaused(boolean value)
		{
			if (paused==value)
				return;

			needResync = true;
			paused = value;
			
			if (!paused)
			{
				synchronized (lock)
				{
					lock.notify();
				}
			}
		}

		private long elapsed = 0 ;
		private long lastTime = 0;

		@Override
		public void run()
		{
			Log.d(TAG, "render start");
			while (!stopped )
			{
				if (paused || items == null)
				{
					Log.d(TAG, "RenderThread is paused or itemList is null");
					synchronized (lock)
					{
						try
						{
							// Re-checked while holding lock, so a state change made just before
							// entering does not leave the thread waiting.
							if (paused || items == null)
								lock.wait();
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					continue;
				}

				elapsed = player.getPosition() - timeOffset ;

				if (elapsed > 0)
				{
					// lastTime is the subtitle clock after the last sleep. A reading up to 1000 ms
					// behind it is treated as jitter and lastTime is kept; a larger drop adds 500
					// ms. With lastTime 5000, a reading of 4300 gives 5000, while 3000 gives 3500.
					if (elapsed < lastTime)
					{
						if (elapsed + 1000 > lastTime)
						{
							elapsed = lastTime;
						}
						else
						{
							elapsed += 500;
							lastTime = elapsed ;
						}
					}
				}
				else
				{
					Log.d(TAG, "111 timeMaster is " + elapsed + " timeSlaver is " + lastTime);
					try
					{
						// Before the offset-adjusted start, the position is polled every 100 ms.
						Thread.sleep(100);
						lastTime = elapsed + 100;
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					continue;
				}

				Log.d(TAG, "111 timeMaster is " + elapsed + " timeSlaver is " + lastTime);
				SubtitleLine item = null;
				
				
				try
				{
					item = findItemAt(elapsed);
				}
				catch (NullPointerException e) 
				{
					// Thrown by findItemAt when items is null; looping back reaches the wait.
					continue;
				}

				if (elapsed < item.getStartMs())
				{
					long sleepTime = item.getStartMs() - elapsed;
					Log.d(TAG, "sleepTime is " + sleepTime);
					// Long waits are cut into 200 ms steps so pauses and seeks are noticed; a
					// shorter wait sleeps the exact remainder and falls through to display.
					if (sleepTime > 200)
					{
						try
						{
							Thread.sleep(200);
							elapsed += 200;
							lastTime = elapsed ;
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						continue;
					}
					else
					{
						try
						{
							Thread.sleep(sleepTime);
							elapsed += sleepTime;
							lastTime = elapsed ;
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}

				Log.d(TAG, "222 timeMaster is " + elapsed + " timeSlaver is " + lastTime);
				long duration = item.getEndMs() - elapsed;
				Log.d(TAG, "draw text duration=" + duration);

				// Lines with under 500 ms left are not shown; the rest is slept out and the loop
				// moves on.
				if (duration < 500)
				{
					if (duration > 0)
					{
						try
						{
							Thread.sleep(duration);
							elapsed += duration;
							lastTime = elapsed ;
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					continue;
				}
				Log.d(TAG, "draw text " + item.getText());
				
				listener.onText(item.getText());
				try
				{
					Thread.sleep(duration);
					elapsed += duration;
					lastTime = elapsed ;
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
 
				// After a pause change, the position is re-read and the remaining time slept in
				// pieces capped at 5000 ms, until at most 200 ms is left or the position is not
				// positive.
				if (needResync)
				{
					needResync = false;
					long sleepT;
					do
					{
						elapsed = player.getPosition() - timeOffset;
						if (elapsed > 0)
						{
							if (elapsed + 1000 > lastTime && elapsed < lastTime)
								elapsed = lastTime;
							else
							{
								elapsed += 800;
								lastTime = elapsed;
							}
							sleepT = item.getEndMs() - elapsed;
							if (sleepT > 500)
							{
								if (sleepT > 5000)
									sleepT = 5000;
								try
								{
									Thread.sleep(sleepT);
									elapsed += sleepT;
									lastTime = elapsed ;
								}
								catch (InterruptedException e)
								{
									e.printStackTrace();
								}
							}
						}
						else
						{
							break;
						}
					}
					while (sleepT > 200);

				}

				Log.d(TAG, "clear text ");
				// Null tells the listener to clear the text.
				listener.onText(null);
			}
			Log.d(TAG, "render finished");
		}
	}

	private class DecodeThread extends Thread
	{
		@Override
		public void run()
		{
			Log.d(TAG, "decode start");
			
			InputStream inputStream = null;
			
			// Extension is the text after the last dot, e.g. "a/b.ass" gives "ass"; it selects the
			// parser below.
			extension = path.substring(path.lastIndexOf(".") + 1);
			// "https" is checked first because such paths also start with "http".
			if (path.startsWith("https"))
			{
				Log.d(TAG, "get stream from https");
				try
				{
					HttpsURLConnection url_con = (HttpsURLConnection) (new URL(path)).openConnection();
					// Connecting gives up after 6000 ms.
					url_con.setConnectTimeout(6000);
					inputStream = url_con.getInputStream();
				} catch (MalformedURLException e)
				{
					 e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			else if (path.startsWith("http"))
			{
				Log.d(TAG, "get stream from http");
				try
				{
					HttpURLConnection url_con = (HttpURLConnection) (new URL(path)).openConnection();
					url_con.setConnectTimeout(6000);
					inputStream = url_con.getInputStream();
				} catch (MalformedURLException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				Log.d(TAG, "get stream from file");
				try
				{
					inputStream = new FileInputStream(path);
					int posPunct = path.lastIndexOf(".");
					
					// The extension selects the parser below.
					// For example, "a/b.srt" gives "srt".
					extension = path.substring(posPunct + 1, path.length());
					Log.d(TAG, "the extention is " + extension);
				} catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
			}

			if (inputStream != null && extension != null )
			{
				SubtitleParser decoder = null;
				// An extension other than srt or ass leaves decoder null, so items ends up null.
				if(extension.equalsIgnoreCase(SRT_EXT))
				{
					decoder = new SrtDecoder();
				}
				
				if(extension.equalsIgnoreCase(ASS_EXT))
				{
					decoder = new AssSubtitleParser();
				}
				
				ArrayList<SubtitleLine> parsed = (decoder == null) ? null : decoder.parse(inputStream);
				// Reset before items is published so findItemAt starts from the first line.
				currentIndex = 0;
				// An empty list is stored as null so the render thread waits instead of indexing
				// into it.
				items = (parsed == null || parsed.isEmpty()) ? null : parsed;
				
				Log.d(TAG, "decode finished");

				if (items!=null)
				{
					synchronized (lock)
					{
						// Wakes the render thread that is waiting because items was null.
						lock.notify();
					}
				}
				else if (path != null)
				{
					Log.e(TAG, "decode failed on " + path);
				}
			}
			else
			{
				Log.d(TAG, "DecodeThread inputStream is null");
			}
		}
	}
}
