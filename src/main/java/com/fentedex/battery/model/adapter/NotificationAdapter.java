/*
 * Renders a list of NotificationInfo entries as two kinds of rows. A settings row shows whether
 * notification access is on and opens the system listener settings when tapped. A notification row
 * shows an icon, a title, text and an optional delete button. Tapping a notification row sends its
 * PendingIntent and falls back to launching the app's launcher activity, while the delete button
 * asks by broadcast for the notification to be removed. The settings row's icon is kept in a field
 * so iconAnimation can spin it later.
 */
package com.fentedex.battery.model.adapter;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eightytechnology.battery.R;
import com.fentedex.battery.activity.center.NotificationAccessHelper;
import com.fentedex.battery.bean.NotificationInfo;
import com.fentedex.battery.util.CommonUtils;

import java.util.List;

@SuppressLint("NewApi")
public class NotificationAdapter extends BaseAdapter{
	/**
	 * Package-visible so the click listeners in this package can start activities, show toasts and
	 * send broadcasts through it.
	 */
	Context context;
	private List items;
	
	public NotificationAdapter(Context context,List items){
		this.items =items;
		this.context = context;
	}
	@Override
	public int getCount() {
		return items == null?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and ignores convertView, since the two row kinds use
		// different layouts and a recycled view could be of the wrong kind.
		NotificationInfo noti = (NotificationInfo)items.get(position);
		View item = null;
		if(noti.isSettings()){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			item = inflater.inflate(android.support.v7.appcompat.R.layout.select_dialog_singlechoice_material, null);
			View settingsPanelView = item.findViewById(R.id.layout_notification_settings);
			ImageView btnView = (ImageView)item.findViewById(R.id.img_settings_btn);
			// Stored in the field, not a local, so iconAnimation can reach the settings-row icon;
			// the notification branch below uses a local of the same name and never replaces it.
			iconView = (ImageView)item.findViewById(R.id.notification_icon);
			// The switch image reflects the access state at bind time, so it changes only when the
			// list is rebound.
			if(NotificationAccessHelper.isEnabled(context)){
				btnView.setImageResource(R.drawable.setting_on);
			}else{
				btnView.setImageResource(R.drawable.setting_off);
			}
			settingsPanelView.setOnClickListener(new NotificationSettingsClickListener(this));
			TextView tv = (TextView)item.findViewById(R.id.notification_text);
			// The description string is parsed as HTML, so markup inside the resource shows as
			// formatting.
			tv.setText(Html.fromHtml(context.getString(R.string.get_notification_access_desc)));
		}else{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			item = inflater.inflate(android.support.v7.appcompat.R.layout.select_dialog_multichoice_material, null);
			ImageView iconView = (ImageView)item.findViewById(R.id.notification_icon);
			TextView title = (TextView)item.findViewById(R.id.notification_title);
			TextView text = (TextView)item.findViewById(R.id.notification_text);
			View itemView = item.findViewById(R.id.notification_item);
			View deleteBtn = item.findViewById(R.id.delete_btn);
			
			// A bitmap carried by the notification wins; otherwise the app's package icon is used.
			Bitmap bmp = noti.getNotificationIcon();
			if(bmp != null){
				iconView.setImageBitmap(bmp);
			}else{
				iconView.setImageDrawable(CommonUtils.getPackageIcon(context, noti.getPackageName()));
			}
			
			title.setText(noti.getNotificationTitle());
			// Content that is null, or the literal text null in any letter case, is skipped and
			// leaves the layout's default text.
			if (noti.getNotificationContent()!=null&&!"null".equals(noti.getNotificationContent().toLowerCase()))
				text.setText(noti.getNotificationContent());
			
			// The entry rides on the view tag, so one listener class can tell which notification
			// was tapped.
			itemView.setTag(noti);
			itemView.setOnClickListener(new NotificationItemClickListener(this));
			// Only clearable notifications show a delete button.
			if(noti.isClearable()){
				deleteBtn.setVisibility(View.VISIBLE);
			}else{
				deleteBtn.setVisibility(View.GONE);
			}
			// The tag holds the object from getNotification, and the delete listener acts on it
			// only if it is a StatusBarNotification.
			deleteBtn.setTag(noti.getNotification());
			deleteBtn.setOnClickListener(new NotificationDeleteClickListener(this));
		}
		
		
		return item;
	}
	
	ImageView iconView;
	/**
	 * Does nothing until a settings row has been bound. Otherwise the spin starts 2000 ms after
	 * the call, on the thread whose Looper the new Handler binds to.
	 */
	public void iconAnimation() {
		if (iconView != null) {
			Handler handler = new Handler();
			handler.postDelayed(new IconAnimationRunnable(this), 2000);
		}
	}
	
	/**
	 * Builds a long toast without showing it, pinned to the bottom and stretched to full width,
	 * with the setting_package_uasestate_authorize layout as its content.
	 */
	public Toast settingGuildmakeToast(Context context)
    {
        Toast toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.setting_package_uasestate_authorize, null);
        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        return toast;
    }
	
	public  void startApp(NotificationInfo notifyEntity) {  
       try {
    	   // Any failure here, including a null or cancelled PendingIntent, falls back to starting
    	   // the app by its package name.
    	   PendingIntent intent = notifyEntity.getPendingIntent();
    	   intent.send();
		} catch (Exception e) {
			startAppWithPackageName(context, notifyEntity.getPackageName());
		}
   }
	
	/** 
    * 根据包传过来的获取包名启用程序 
    * @param context 
    * @param packname 
    */  
   public void startAppWithPackageName(Context context,String packname)  
   {  
       // Any exception in the lookup or the launch is caught and only printed, so a failed launch
       // does not crash the list.
       try  
       {  
           PackageManager pm = context.getPackageManager();  
           List<ResolveInfo> resolveinfoList = null;  
           Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);  
           resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
           // Collects every launcher activity on the device, then keeps the class name of the last
           // one whose package matches; if several match, the later one in the list wins.
           resolveinfoList = pm.queryIntentActivities(resolveIntent, 0);  
           String className = null;  
           ResolveInfo reso;  
           for (int i = 0; i < resolveinfoList.size(); i++)  
           {  
               reso = resolveinfoList.get(i);  
               if (reso.activityInfo.packageName.equals(packname))  
               {  
                   className = reso.activityInfo.name;  
               }  
           }  
           ComponentName componentName = new ComponentName(packname, className);  
           Intent intent = new Intent();  
           intent.setComponent(componentName);  
           // FLAG_ACTIVITY_NEW_TASK lets the launch work from a context that is not an Activity.
           intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
           context.startActivity(intent);  
       }  
       catch(Exception e)  
       {  
           e.printStackTrace();  
       }  
   }  
}
