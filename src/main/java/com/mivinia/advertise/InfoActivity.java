/*
 * Full-screen portrait activity that pages through the app entries held by the LoadData singleton.
 * Each screen shows one entry's title, description and three cached images, with left and right
 * arrows. Every page change goes through updateLayout, which hides the views. While
 * LoadingActivity.loading is set, updateLayout waits on a background thread and then hands control
 * back through handler message 1; otherwise it calls loadData directly. loadData fills the views
 * for the entry at page and shows them, and any exception there becomes handler message 0, an
 * error dialog whose Ok button finishes the activity.
 */
package com.mivinia.advertise;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinia.advertise.util.Cache;
import com.mivinia.advertise.util.Info;
import com.mivinia.puzzle.LoadingActivity;

import java.util.ArrayList;
import java.util.List;

public class InfoActivity extends Activity {

	private static final String TAG = "InfoActivity";
	
	private ImageView commonImage;
	private ImageView imageBuy;
	private ImageView icon;
	private ImageView rightArrow;
	private ImageView leftArrow;
	private TextView header;
	private TextView text;
	private ProgressDialog mProgressDlg;

	/**
	 * Once loadData has fetched it, this is the same list object LoadData holds; while it is
	 * empty, loadData tries to fetch it again on each call.
	 */
	private List<Info> list = new ArrayList<Info>();
	/**
	 * True only after loadData has filled the views for the current page; setVisibleView clears it
	 * when hiding, and showInfo shows the views only while it is set.
	 */
	private boolean showtr = false;
	private Info appinf = null;
	private Cache cache = null;
	/**
	 * Index into list of the entry on screen; the arrow handlers keep it in 0..count-1 by wrapping
	 * around.
	 */
	private int page = 0; // номер страници

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.frameinfo);

		commonImage = (ImageView) findViewById(R.id.main_image);
		imageBuy = (ImageView) findViewById(R.id.buy_image);
		icon = (ImageView) findViewById(R.id.icon);
		header = (TextView) findViewById(R.id.header);
		text = (TextView) findViewById(R.id.text);
		leftArrow = (ImageView) findViewById(R.id.left_arrow);
		rightArrow = (ImageView) findViewById(R.id.right_arrow);
		// Arrows start hidden; setVisibleView changes them only when there are at least two
		// entries.
		leftArrow.setVisibility(ImageView.INVISIBLE);
		rightArrow.setVisibility(ImageView.INVISIBLE);
		updateLayout();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * сбрасываем все елементи дня того шобы показать лоадер
	 */
	private void updateLayout(){
		// Hides the previous entry first, so nothing stale stays on screen while the next one
		// loads.
		setVisibleView(View.INVISIBLE);
		Log.e(TAG, "updateLayout()");
		if (LoadingActivity.loading) {
			mProgressDlg = new ProgressDialog(this);
			mProgressDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mProgressDlg.setMessage("Loading ...");
			mProgressDlg.show();

			// Polls the flag every 300 ms off the UI thread instead of blocking it; once loading
			// ends, message 1 makes the handler run loadData on its own thread.
			new Thread() {
				public void run() {
					while (LoadingActivity.loading) {
						try {
							sleep(300);
						} catch (InterruptedException e) {
							e.getStackTrace();
						}
						Log.w("mProgressDlg.show();", "sleep...");
					}
					mProgressDlg.dismiss();
					mProgressDlg = null;
					handler.sendEmptyMessage(1);
				}
			}.start();
		}
		else{
			loadData();
		}
	}
	
	private void setVisibleView(int type) {
		if(type==View.INVISIBLE)showtr = false;
		commonImage.setVisibility(type);
		imageBuy.setVisibility(type);
		icon.setVisibility(type);
		header.setVisibility(type);
		text.setVisibility(type);
		// With zero or one entry the arrows keep their current state, which is the hidden state
		// set in onCreate.
		if (getCount() > 1) {
			leftArrow.setVisibility(type);
			rightArrow.setVisibility(type);
		}
	}
	
	/**
	 * Загружаем данные для отоброжения на екран 
	 */
	private void loadData() {
		try {
			// Fetches only while the list is empty, so later pages reuse the same list object.
			if (list.size() == 0)
				list = LoadData.getInstance().getApplist();// получаем всю
															// информацыю

			if (cache == null)
				cache = new Cache(this);

			// Throws when page is outside the list, for example when no entries were parsed; the
			// catch below turns that into the error dialog.
			appinf = list.get(page);// получаем текушию инфу

			header.setText(appinf.getTitle());// заполняем елементи
			header.setTextSize(appinf.title_font_size);
			
			text.setText(appinf.getDesc());
			text.setTextSize(appinf.desc_font_size);
			
			// Each bitmap is looked up in the Cache by the entry's URL.
			commonImage.setImageBitmap(cache.getBitmap(appinf.getImageURL()));// заполняем елементи

			icon.setImageBitmap(cache.getBitmap(appinf.getIconURL()));// заполняем елементи

			imageBuy.setImageBitmap(cache.getBitmap(appinf.getImageBuyURL()));// заполняем елементи

			// Must be set before showInfo, which makes the views visible only when this flag is
			// true.
			showtr = true;
			showInfo();

		} catch (Exception e) {
			Log.e(TAG, "Включите интернет дял просмотра информации!!"+e.getMessage());
			e.getStackTrace();
			// Message 0 reaches errorDialog through the handler.
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Показывает ощибку подключения
	 */
	private void errorDialog() {
		// The dialog cannot be cancelled, so the only way out is Ok, which finishes the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
				.setTitle(
						getResources().getString(
								R.string.com_mivinia_advertise_network_title))
				.setMessage(
						getResources().getString(
								R.string.com_mivinia_advertise_network_mes))
				.setCancelable(false)
				.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Created while the activity is constructed, so it binds to that thread's looper; what 0 shows
	 * the error dialog, 1 loads the current page, and other values do nothing.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			int m = msg.what;
			System.out.println("mes " + m);
			if (m == 0) {
				errorDialog();
			} else if (m == 1) {
				loadData();
			}
		}
	};

	/**
	 * показываем елементи.
	 */
	private void showInfo() {

		if (showtr) {
			setVisibleView(View.VISIBLE);
		}
	}

	/**
	 * Получаем количество доступних приложений
	 */
	private int getCount() {
		return (list == null) ? 0 : list.size();
	}

	/**
	 * при нажатии на елемент
	 */
	public void openPage(View v) {

		// Uses the entry at page, which is the one currently displayed.
		Uri uri = Uri.parse(list.get(page).getUrl());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * если нажали вправо
	 */
	public void changePageRight(View v) {

		// Wraps past the last entry; with 3 entries, page 2 becomes 3 and then 0.
		page++;
		if (page >= getCount())
			page = 0;
		
		updateLayout();
	}

	/**
	 * если нажали влево
	 */
	public void changePageLeft(View v) {

		// Wraps below zero; with 3 entries, page 0 becomes -1 and then 2; with no entries it stays
		// -1 and loadData's lookup falls into the error dialog.
		page--;
		if (page < 0)
			page = (getCount() - 1);
		updateLayout();
	}

}
