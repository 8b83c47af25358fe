/*
 * Turns connectivity broadcasts into TYPE_NONE, TYPE_MOBILE or TYPE_WIFI and tells the registered
 * NetworkListeners, but only when the type differs from the last one sent. The listener list and
 * the last type are static, so every receiver instance shares them. Network types other than
 * mobile and Wi-Fi are ignored without changing the last type.
 */
package com.belravex.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * listener 接口成员  网络变化时 执行此时
 *
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
	
	private ConnectivityManager connectivityManager;		//网络管理者
    private NetworkInfo networkInfo;	//网络信息

    private static final int TYPE_NONE = -1;		//未知
	private static final int TYPE_MOBILE = 0;
	private static final int TYPE_WIFI = 1;
	
	/**
	 * -2 matches no type, so the first broadcast always notifies.
	 */
	private static int currentType = -2;
    
	private static List<NetworkListener> listeners;
	/**
	 * 添加change监听  维护此变量
	 * @param listener
	 */
    public static void addListener(NetworkListener listener){
    	// Created on the first add; the same listener can be added twice and is then notified
    	// twice.
    	if(listeners == null)
    		listeners = new ArrayList<NetworkListener>();
    	listeners.add(listener);
    }
    
    /**
     * 移除change监听
     * @param listener
     */
    public static void removeListener(NetworkListener listener){
    	if(listeners == null || listeners.size() == 0)
    		return;
    	else { 
    		// A null listener clears the whole list; otherwise one occurrence is removed.
    		if(listener == null)
    			listeners.clear();
    		else if(listeners.contains(listener)) 
    			listeners.remove(listener);
    	}
    }
    
    /*
     * (non-Javadoc)
     * 网络变化时 接收 获取网络类型 communication type 来通知
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	networkInfo = connectivityManager.getActiveNetworkInfo();
    	//若为空 或不可用 为无连接  
        if(networkInfo == null || !networkInfo.isAvailable())
        {
        	notifyNetworkType(TYPE_NONE);
        	return;
        }
    	//获取类型 分移动网络 wifi
    	int type;
    	type = networkInfo.getType();
    	if(type == ConnectivityManager.TYPE_MOBILE){
    		notifyNetworkType(TYPE_MOBILE);
    	}
    	else if(type == ConnectivityManager.TYPE_WIFI){
    		notifyNetworkType(TYPE_WIFI);
    	}    	
    }
    // notifies registered listeners when the network type changes
    private void notifyNetworkType(int type){
    	if(currentType != type)
    	{
    		currentType = type;
    		if(listeners != null && listeners.size() != 0)
        	{
    			for(NetworkListener listener : listeners)
    				listener.onNetworkTypeChanged(type);
        	}
    	}    	
    }
}
