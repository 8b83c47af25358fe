/*
 * Gives fallback behaviour for MediaPlayerControl methods: looping is only stored and reported,
 * seeking is always allowed, the aspect ratio is 1:1, and cache, stream type, wake mode and
 * setSurface calls do nothing. Subclasses inherit these unless they override them.
 */
package org.welnorel.ffplay;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.Surface;

/**
 * {@code PlayerDefaults} provides default implementations for parts of the MediaPlayerControl api.
 */
public abstract class PlayerDefaults implements MediaPlayerControl{

    private boolean looping;
    
    public boolean isLooping() {
    	return looping;
    }

    @Override
    public void setLooping(boolean looping) {
    	this.looping = looping;
    }
    
    @Override
    public boolean isSeekable() {
       return true;
    }

    @Override
    public void setCacheEnabled(boolean enable) {
    	
    }
    
    @Override
    public int getVideoSarNum() {
    	return 1;
    }
    
    @Override
    public int getVideoSarDen() {
    	return 1;
    }
    
	@Override
	public void setAudioStreamType(int streamtype) {
	}

	@Override
	@Deprecated
	public void setWakeMode(Context context, int mode) {
		
	}

	@TargetApi(14) @Override
	public void setSurface(Surface surface) {
	}
};
