/*
 * Singleton that loads app entries and alerts and decides which dialogs to show. getDeviceInfo
 * must run first: it picks the resolution and language tags passed to the parser and creates the
 * preferences, editor and Cache that the other methods use. loadDataUrl parses an XML file
 * obtained through the Cache, and the parser callbacks append entries to appList and alerts to
 * alList. The last alert with display limits sets the rating-dialog settings. showDialog uses
 * counters saved in shared preferences to show either a rating dialog or a news dialog, and
 * loadingPic stores each entry's images in the Cache.
 */
package com.mivinia.advertise;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;

import com.mivinia.advertise.util.Alert;
import com.mivinia.advertise.util.Cache;
import com.mivinia.advertise.util.Info;
import com.mivinia.advertise.util.SAXPars;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class LoadData {

	private static final String TAG = "LoadData()";

	/**
	 * Created lazily by getInstance; every caller, InfoActivity included, shares this instance and
	 * its lists.
	 */
	private static LoadData loaddate_ = null;
	public static Activity act = null;
	/**
	 * Static and null until getDeviceInfo runs; while it is null, loadDataUrl only logs and parses
	 * nothing.
	 */
	private static Cache cache = null;
	/**
	 * Defaults used until getDeviceInfo replaces them; both are passed to the SAXPars constructor.
	 */
	private String lang = "en";
	private String resl = "HVGA";

	private List<Info> appList = new ArrayList<Info>();
	private List<Alert> alList = new ArrayList<Alert>();

	/**
	 * Rating-dialog limits copied from an alert in setAlert; at its initial 0, max_close lets no
	 * refusal count pass the check in showDialog, so no rating dialog appears.
	 */
	private int max_close = 0;
	private int delta_show = 0;
	/**
	 * Index in alList of the alert used for the rating dialog.
	 */
	private int number_dlg = 0;
	
	private SharedPreferences settings;
	private SharedPreferences.Editor save;

	/**
	 * Preference keys: the id of the last news alert shown, the number of showDialog calls, the
	 * number of rating refusals, and whether the rating button was pressed.
	 */
	private static final String SHOW_NEWS_APPS = "show_news_apps";
	private static final String SHOW_RITE_DIALOG = "show_rite_dialog";
	private static final String SHOW_RITE_DIALOG_OTKAZ = "show_rite_dialog_otkaz";
	private static final String USER_RITE_TREE = "app_user_rite_true";

	public static LoadData getInstance() {

		if (loaddate_ == null)
			loaddate_ = new LoadData();
		Log.e("LoadData getInstance", "loaddate_ = "+loaddate_);
		return loaddate_;
	}

	/**
	 * Returns the live list, not a copy, so later parsing also changes what InfoActivity holds.
	 */
	public List<Info> getApplist() {
		return appList;
	}

	public void setActivity(Activity a) {
		Log.e(TAG, "setActivity");
		act = a;
	}

	public void loadDataUrl(String url) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// SAXPars reads local names, which the parser reports only when namespace-aware.
			factory.setNamespaceAware(true);
			// не разрешаем внешние сущности, если парсер это поддерживает
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			SAXParser parser = factory.newSAXParser();
			// Forwards each parsed alert and app entry into this object's lists; calls append
			// without clearing, so parsing twice adds the entries twice.
			SAXPars saxp = new SAXPars(lang,resl) {
				@Override
				public void addAlert(Alert alert) {
					setAlert(alert);
				}

				@Override
				public void addAppInfo(Info info) {
					setAppInfo(info);
				}
			};
			if(cache==null)Log.e("Cahce ", "Cache = null");
			else{
				// The Cache supplies the XML as a local file, or null when it has none, and in
				// that case nothing is parsed.
				File f = cache.getXML(url);
				if(f == null){ 
					Log.i(TAG, "проблемы с интернетом!!!");
				}
				else 
					parser.parse(f, saxp);
			}
		} catch (IOException e) {
			// Failures are only logged, numbered by kind; entries added before a SAX error stay in
			// the lists.
			Log.e(TAG, "1. " + e);
		} catch (ParserConfigurationException e) {
			Log.e(TAG, "2. " + e);

		} catch (SAXException e) {
			Log.e(TAG, "3. " + e);
		}

	}
	/**
	 * Закачиваем в кеш картинки
	 */
	public void loadingPic(){
		
		// Needs the cache created by getDeviceInfo; it stores three images per entry, so 4 entries
		// mean 12 setFile calls.
		int n = appList.size();
		if(n>0){
			for(int i=0; i<n; i++){
				cache.setFile(appList.get(i).getImageURL());
				cache.setFile(appList.get(i).getIconURL());
				cache.setFile(appList.get(i).getImageBuyURL());
			}
		}
	}

	public void showDialog(Activity act) {
		
		// Counts every call and commits the count, so the rating schedule carries across runs.
		int n = settings.getInt(SHOW_RITE_DIALOG, 0)+1;
		save.putInt(SHOW_RITE_DIALOG, n);
		save.commit();
		
		Log.w(TAG, "showRiteDialog() "+n);
		// Rating is offered only while the user has not pressed its button and has refused fewer
		// than max_close times.
		if (!settings.getBoolean(USER_RITE_TREE, false)) {
			int otcaz = settings.getInt(SHOW_RITE_DIALOG_OTKAZ, 0);
			if (otcaz < max_close) {
				// Shows the rating dialog on every delta_show-th call, e.g. delta_show 5 shows it
				// on calls 5, 10, 15. A delta_show of 0 offers it on no call.
				if (delta_show > 0 && n % delta_show == 0) {
					viewRiteDialog(act);
					return;
				}
			}
		}
		
		// Stored id of the last news alert shown, or the string null when none was saved.
		String pkg = settings.getString(SHOW_NEWS_APPS, "null");
		
		String npkg = pkg;
		// The first alert's id is considered only when there are at least two alerts; otherwise
		// npkg equals pkg and no news dialog opens.
		if( alList.size()>1 )
			npkg = alList.get(0).getId();
		
		System.out.println("pakage = "+pkg);
		// Shows the news dialog once per new id: the id is saved before the dialog opens, so the
		// next call with the same first alert skips it.
		if(!npkg.equals(pkg)){
			save.putString(SHOW_NEWS_APPS, npkg);
			save.commit();
			viewNewDialog(act);
		}
		
	}
	
	private void viewRiteDialog(Activity act){

		// Uses the alert chosen in setAlert. The positive button saves the accepted flag, so
		// showDialog stops offering rating. The negative button adds one refusal; with max_close
		// 2, two cancels stop further offers.
		final Alert al = alList.get(number_dlg);
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle( al.getTitle() )
				.setMessage( al.getMsg() )
				.setCancelable(false)
				.setPositiveButton( al.getButton(),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								save.putBoolean(USER_RITE_TREE, true);
								save.commit();
								Log.w(TAG, "viewRiteDialog " + " url: "
										+ al.toString());
								Uri uri = Uri.parse( al.getUrl() );
								Intent intent = new Intent(Intent.ACTION_VIEW,
										uri);
								act.startActivity(intent);
							}
						})
				.setNegativeButton(
						act.getResources().getString(
								R.string.com_mivinia_advertise_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								save.putInt(SHOW_RITE_DIALOG_OTKAZ,
										settings.getInt(SHOW_RITE_DIALOG_OTKAZ, 0) + 1);
								save.commit();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void viewNewDialog(Activity act){
		
		if(number_dlg==0 && alList.size()<2) return;// проверяем есть ли хотя бы 2 диалога в списке
		
		// The news alert is always the first in alList; its Cancel button closes the dialog
		// without saving anything.
		final Alert al = alList.get(0);
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle( al.getTitle() )
				.setMessage( al.getMsg() )
				.setCancelable(false)
				.setPositiveButton( al.getButton(),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Log.w(TAG, "viewRiteDialog " + " url: "
										+ al.toString());
								Uri uri = Uri.parse( al.getUrl() );
								Intent intent = new Intent(Intent.ACTION_VIEW,
										uri);
								act.startActivity(intent);
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	// методы во время парсинга!!!!!!!!!!!!!!!!!Добавляем и считаем//////////////////////
	private void setAppInfo(Info info) {
		appList.add(info);
	}

	private void setAlert(Alert alert) {
		alList.add(alert);
		// Only an alert whose times_to_show and show_delata are both -1 or above sets the rating
		// limits, and a later such alert replaces an earlier one; alerts A(-1,-1) then B(3,5) give
		// max_close 3, delta_show 5, number_dlg 1.
		if (alert.times_to_show > -1) {
			if (alert.show_delata > -1) {
				max_close = alert.times_to_show;
				delta_show = alert.show_delata;
				number_dlg = alList.size() - 1;
			}
		}
	}

	public void getDeviceInfo(Context c) {
		Log.e("getDeviceInfo", "getDeviceInfo");
		
		// Получаем разрешение
		Display d = ((Activity) c).getWindowManager().getDefaultDisplay();
		// The Context must be an Activity because of the cast above. The tag is width x height,
		// such as 480x800; the listed sizes collapse to HVGA or WVGA, and others, such as
		// 720x1280, stay as numbers.
		resl = d.getWidth()+"x"+d.getHeight();
		
		if(resl.equals("480x320")||resl.equals("320x480")){
			resl = "HVGA";
		}
		else if(resl.equals("480x800")||resl.equals("480x854")||resl.equals("800x480")||resl.equals("854x480")){
			resl = "WVGA";
		}
		
		//язык
		lang = getLang();
		
		// showDialog, loadDataUrl and loadingPic need the settings, editor and cache created here.
		settings = PreferenceManager.getDefaultSharedPreferences(c);
		save = settings.edit();
		cache = new Cache(c);
		
		Log.e("getDeviceInfo", "--getDeviceInfo");
	}

	private String getLang() {
		// Returns the default locale's language code when it is one of the five listed, otherwise
		// en; a de locale gives de, a ja locale gives en.
		Locale loc = Locale.getDefault();
		String eng = loc.getLanguage();
		if(eng.equals("de")||eng.equals("fr")||eng.equals("ru")||eng.equals("sp")||eng.equals("it")){
			return eng;
		}
		else return "en";
	}

}
