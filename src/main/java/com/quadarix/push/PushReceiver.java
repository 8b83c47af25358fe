/*
 * Routes JPush broadcasts to screens and notifications. An opened notification is parsed for its
 * type code and starts the main screen, either alone or with a video detail or favorites screen
 * stacked on it. A received custom message becomes a local notification whose tap re-broadcasts
 * ACTION_NOTIFICATION_OPENED with the same extras. A received SDK notification is cleared by its
 * id. isBlockedPush gates both the opened and message branches.
 */
package com.quadarix.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.quadarix.account.AccountManager;
import com.quadarix.activity.MainActivity;
import com.quadarix.activity.VideoDetailActivity;
import com.quadarix.activity.article.ArticleDetailActivity;
import com.quadarix.activity.favorite.FavoriteActivity;
import com.quadarix.cache.ObjectCache;
import com.quadarix.model.PostItem;
import com.umeng.fb.R;
import com.zenrevo.utils.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
	// 0--主页，1--影片详情，2--收藏夹
	private static final String	TYPE_HOME	= "0";
	private static final String	TYPE_VIDEO	= "1";
	private static final String	TYPE_FAVORITE	= "2";

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

            // A blocked push still opens the main screen when tapped, while a blocked message in
            // the message branch is dropped.
            if (isBlockedPush(bundle)) {
                openMainActivity(context);
                return;
            }

			// Reaching here means isBlockedPush already parsed this extra and found a type, so
			// only a missing sid can reach the catch below. For {"type":"1"} with no sid the main
			// screen opens; an unknown type such as "5" also opens it.
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			try {
				JSONObject jsonObject = new JSONObject(extra);

				String clickType = jsonObject.getString("type");
				if (TYPE_HOME.equals(clickType)) {
					openMainActivity(context);
				} else if (TYPE_VIDEO.equals(clickType)) {
					String vid = jsonObject.getString("sid");
					openVideoDetail(context, vid);
				} else if (TYPE_FAVORITE.equals(clickType)) {
					openFavorites(context);
				} else {
					openMainActivity(context);
				}
			} catch (JSONException e) {
				openMainActivity(context);
			}
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

            if (isBlockedPush(bundle))
                return;

			int notificationId = generateNotificationId();
			String title = context.getString(R.string.app_name);
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);

			// The tap sends a broadcast with the opened action and the original extras, so it
			// reaches the opened branch above if delivered to this receiver.
			Intent openIntent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtras(bundle);
			// Using the notification id as the request code keeps one PendingIntent per
			// notification; with a shared code, FLAG_UPDATE_CURRENT would overwrite an earlier
			// notification's extras.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			// setDefaults(-1) is DEFAULT_ALL (sound, vibration and lights), and auto-cancel
			// removes the notification when tapped.
			builder.setContentTitle((CharSequence) title).setContentText((CharSequence) message).setContentIntent(pendingIntent).setAutoCancel(true).setDefaults(-1).setSmallIcon(com.quadarix.metis.R.drawable.notification_icon);

			// 使用样式，消息完整展示
			Notification notification;
			if (Build.VERSION.SDK_INT < 16) { // 兼容性处理
				notification = builder.build();
			} else {
				NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(builder).bigText(message);
				notification = style.build();
			}
			nm.notify(notificationId, notification);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			// The notification the SDK just showed is removed at once by its id.
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			JPushInterface.clearNotificationById(context, notifactionId);
		}
	}

    // 附加数据缺失或无法解析的推送，以及未登录用户收到的影片和收藏推送，都不处理
    private boolean isBlockedPush(Bundle bundle) {
        // Starts blocked, so a null bundle, an empty extra, unparseable JSON or a missing type all
        // count as blocked.
        boolean blocked = true;
        if (bundle != null) {
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    String clickType = jsonObject.getString("type");
                    // Type "1" or "2" from a logged-out user is blocked; type "0" is allowed
                    // whether or not anyone is logged in.
                    if (!AccountManager.getInstance().isLoggedIn() && (
                            TYPE_VIDEO.equals(clickType) ||
                            TYPE_FAVORITE.equals(clickType))) {
                        Logger.log("non-login user receives favorite push?!");
                    } else {
                        blocked = false;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return blocked;
    }

	private void openMainActivity(Context context) {
		Intent mainIntent = new Intent(context, MainActivity.class);
		// With CLEAR_TOP and SINGLE_TOP, an existing MainActivity is brought forward with the
		// activities above it closed. NEW_TASK is needed because a receiver's context is not an
		// Activity.
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(mainIntent);
	}

	private void openVideoDetail(Context context, String vid) {
		if (!TextUtils.isEmpty(vid)) {
			// startActivities puts MainActivity under the detail screen, so back from the detail
			// returns to the main screen; an empty vid starts nothing.
			Intent[] intents = new Intent[2];
			Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intents[0] = mainIntent;

			Intent targetIntent = new Intent(context, VideoDetailActivity.class);
            // from outside activity to activity, need FLAG_ACTIVITY_NEW_TASK
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			targetIntent.putExtra("sid_key", vid);
			intents[1] = targetIntent;

			context.startActivities(intents);
		}
	}

	private void openFavorites(Context context) {
		// Same two-screen stack as openVideoDetail, with FavoriteActivity on top and no input to
		// check.
		Intent[] intents = new Intent[2];
		Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intents[0] = mainIntent;

		Intent targetIntent = new Intent(context, FavoriteActivity.class);
        // from outside activity to activity, need FLAG_ACTIVITY_NEW_TASK
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intents[1] = targetIntent;
		context.startActivities(intents);
	}

	private void openArticle(Context context, String id) {
		if (!TextUtils.isEmpty(id)) {
			Intent[] intents = new Intent[2];
			Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intents[0] = mainIntent;

			// Builds a post holding only the article id, stores a one-item list of it in
			// ObjectCache under ARTICLE_EXTRA_LIST, and also passes it as the ARTICLE_EXTRA extra.
			PostItem post = new PostItem();
			post.setArticleSid(id);

			List<PostItem> postlist = new ArrayList<PostItem>();
			postlist.add(post);
			ObjectCache.getInstance().put("ARTICLE_EXTRA_LIST", postlist);

			Intent targetIntent = new Intent(context, ArticleDetailActivity.class);
			targetIntent.putExtra("ARTICLE_EXTRA", post);
            // from outside activity to activity, need FLAG_ACTIVITY_NEW_TASK
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intents[1] = targetIntent;
			context.startActivities(intents);
		}
	}

	private int generateNotificationId() {
		// Keeps the last nine digits of the current millisecond time so the id fits in an int:
		// 1234567890123 gives "567890123", that is 567890123. Ids repeat every 10^9 ms, about 11.6
		// days. Two messages in the same millisecond get the same id, so the later notification
		// replaces the earlier.
		String id = String.valueOf(new Date().getTime());
		if (id.length() > 9)
			id = id.substring(id.length() - 9);
		return Integer.valueOf(id);
	}
}
