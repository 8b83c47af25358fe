/*
 * Reads an ASS subtitle stream and turns each "Dialogue" line whose style field contains "Default"
 * into a SubtitleLine. detectEncoding first looks at the leading byte to choose the charset and
 * strip a byte-order mark; if none is found it falls back to GB18030. Each accepted line is
 * rebuilt as SRT-style strings: a running index, a "HH:MM:SS,mmm --> HH:MM:SS,mmm" timing line and
 * the cleaned text. parseEntry then parses those strings back, reading the times at fixed
 * character positions, to fill start and end milliseconds.
 */
package com.belravex.subtitle;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

class AssSubtitleParser implements SubtitleParser
{
	private static String TAG = "AssDecoder";
	/**
	 * Fallback charset when no byte-order mark is seen; detectEncoding overwrites it, and the new
	 * value stays on this instance for later parse calls.
	 */
	String charset = "GB18030";
	
	@Override
	public ArrayList<SubtitleLine> parse(InputStream inputStream) 
	{
		ArrayList<SubtitleLine> subtiles = null;
		BufferedReader bufferedReader = null;
		InputStreamReader inputStreamReader = null;
		int lineIdx = 0;
		
		// A null stream returns null, just as a stream with no usable lines does at the end of
		// this method.
		if(inputStream == null)
		{
			return subtiles;
		}

		InputStream stream = inputStream;	
		try 
		{
			// Must run before the reader is built, because it sets charset and consumes the
			// byte-order mark; if it fails, the original stream and the current charset are used.
			stream = detectEncoding(inputStream);
		} 
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		
		try 
		{
			inputStreamReader = new InputStreamReader(stream, charset);
		}
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		Log.d(TAG,"encoding is " + inputStreamReader.getEncoding());

		bufferedReader = new BufferedReader(inputStreamReader);
		try 
		{
			subtiles = new ArrayList<SubtitleLine>();
			String nstring = null;
			
			ArrayList<String> nweLines = new ArrayList<String>();
			
			while(true)
			{
				nstring = bufferedReader.readLine();
				if(nstring == null)
				{
					break;
				}
				
				if(';' == nstring.indexOf(0))
				{
					continue;
				}
				if(nstring.isEmpty())
				{
					continue;
				}
				
				if(!nstring.startsWith("Dialogue"))
				{
					continue;
				}

				// The limit of 10 keeps commas inside the text field, e.g. "Dialogue:
				// 0,0:00:01.50,0:00:03.20,Default,,0,0,0,,Hello, world" gives values[9] = "Hello,
				// world"; values[1], values[2] and values[3] are start, end and style.
				String[] values = nstring.split(",",10);
				if(values.length <10)
				{
					continue;
				}
				if(!values[3].contains("Default"))
				{
					continue;
				}
				
				lineIdx++;
				// The index only advances for accepted lines, so numbering is continuous over kept
				// dialogue.
				nweLines.add(String.valueOf(lineIdx));
				
				// For example "0:00:01.50" becomes "00:00:01,500".
				StringBuilder rowT = toSrtTimestamp(values[1]);
				StringBuilder rowTop = toSrtTimestamp(values[2]);
				
				// The result is 12 + 5 + 12 = 29 characters, which parseEntry slices at fixed
				// offsets.
				String rowtimeLine = rowT + " --> " + rowTop;
				
				nweLines.add(rowtimeLine);
				
				String lineText = values[9];
				
				// With empty text no third string is added, so parseEntry sees two strings and
				// drops the line.
				if(!lineText.isEmpty())
				{
					// Strips override blocks such as "{\b1}", matching lazily up to the first
					// closing brace.
					lineText = lineText.replaceAll("\\{\\\\(.+?)\\}","");
					// ASS hard line breaks become real newlines.
					lineText = lineText.replace("\\N", "\n");
					lineText = lineText.replace("\\n", "\n");
					if(lineText.length() <= 1)
					{
						lineText = "";
					}
					nweLines.add(lineText);
				}
				
				SubtitleLine item = this.parseEntry(nweLines);
				if(item != null)
				{
					subtiles.add(item);
				}
				
				// The list is reused for every dialogue line, so it must be emptied before the
				// next one.
				nweLines.clear();
			}

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			try 
			{
				if(bufferedReader != null)
				{
					bufferedReader.close();
					bufferedReader = null;
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}

		// Callers get null rather than an empty list when nothing was parsed.
		if(subtiles.size() == 0)
		{
			return null;
		}
		return subtiles;
	}
	
	/**
	 * Expects index, timing line, then one or more text strings; fewer than three yields null.
	 */
	private SubtitleLine parseEntry(ArrayList<String> oneArray)
	{
		if(oneArray.size() < 3)
		{
			return null;
		}
		
		SubtitleLine item = new SubtitleLine();
		
		String line = oneArray.get(0);
		Log.d(TAG,"parseOne line  " + line);
		item.setOffset(Integer.parseInt(line));
		
		line = oneArray.get(1);
		
		// Start time sits at characters 0 to 11 and end time at 17 to 28; "00:00:01,500" gives
		// (0*3600 + 0*60 + 1)*1000 + 500 = 1500.
		int hours = Integer.parseInt(line.substring(0, 2));
		int mintes = Integer.parseInt(line.substring(3,5));
		int second = Integer.parseInt(line.substring(6, 8));
		int mills = Integer.parseInt(line.substring(9, 12));
		 
		int startMills = (hours*3600 + mintes*60 + second)*1000 + mills; 
		
		hours = Integer.parseInt(line.substring(17, 19));
		mintes = Integer.parseInt(line.substring(20,22));
		second = Integer.parseInt(line.substring(23, 25));
		mills = Integer.parseInt(line.substring(26, 29));
		
		int endMills = (hours*3600 + mintes*60 + second)*1000 + mills;
		
		item.setStartMs(startMills);
		item.setEndMs(endMills);
		
		// Joins every string from position 2 onward, separated by newlines with none after the
		// last; with three strings the loop runs once and takes only get(2).
		int lteString = oneArray.size() - 2;
		
		String ljokdTake = "";
		for(;lteString > 0;lteString--)
		{
			ljokdTake = ljokdTake + oneArray.get(oneArray.size() - lteString);
			
			if(lteString > 1)
			{
				ljokdTake = ljokdTake + "\n";
			}
		}
		
		item.setText(ljokdTake);
		
		return item;
	}
	
	private InputStream detectEncoding(InputStream inputStream) throws IOException
	{
		// Only the first byte decides the charset: 0xFE gives UTF-16BE, 0xFF gives UTF-16LE, 0xEF
		// gives UTF-8, and the next one or two bytes are discarded without being compared.
		PushbackInputStream   inputStream2     =   new   PushbackInputStream(inputStream);
       
        int   firstChar   =   inputStream2.read();   
       
        switch   (firstChar)   
        {   
            case   0xFE:   
               	inputStream2.read();
                charset = "UTF-16BE";   
                break;   
            case   0xFF:   
               	inputStream2.read();
                charset = "UTF-16LE";   
                break;   
            case   0xEF:   
               	inputStream2.read();
               	inputStream2.read();
                charset = "UTF-8";          
                break;   
             default:
            	// Any other first byte is pushed back so no content is lost and charset stays
            	// unchanged.
            	inputStream2.unread(firstChar);
                break;   
        }   
       
        return   inputStream2;   
	}
	
	// Converts an ASS timestamp into the SRT-like form read by parseEntry
	private StringBuilder toSrtTimestamp(String tegString)
	{
		StringBuilder ssr = null;
		if (tegString.isEmpty())
		{
			return ssr;
		}
		// Turning '.' into ':' lets one split yield hours, minutes, seconds and centiseconds.
		String sr_olala = tegString.replace('.', ':');
		String[] sr_hodslf = sr_olala.split(":");
		if (sr_hodslf.length > 0)
		{
            ssr = new StringBuilder();
           
            for (int i = 0; i < sr_hodslf.length; ++i)
            {
            	if(i==0)
            	{
            		// The leading '0' pads a one-digit hour, so "0" becomes "00".
            		ssr.append('0');
            		ssr.append(sr_hodslf[i]);
            		ssr.append(':');
            	}
            	else if(i==1)
            	{
            		ssr.append(sr_hodslf[i]);
            		ssr.append(':');
            	}
            	else if(i==2)
            	{
            		ssr.append(sr_hodslf[i]);
            		ssr.append(',');
            	}
            	else if(i==3)
            	{
            		// The last part is centiseconds, so it is right-padded with zeros to three
            		// digits of milliseconds. For example, "45" becomes "450".
            		int length = sr_hodslf[i].length();
            		ssr.append(sr_hodslf[i]);
            		if(0 == length)
            		{
            			ssr.append("000");
            		}
                    else if(1 == length)
                    {
                    	ssr.append("00");
                    }
                	else if(2 == length)
                    {
                    	ssr.append('0');
                    }
            	}
            }
		}
        return   ssr;
    }
	
}
