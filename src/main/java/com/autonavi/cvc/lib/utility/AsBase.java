/*
 * Static Android helpers with no shared state, for device and network description, Java object
 * serialization, and small view and parsing conveniences. Obj2Str/Str2Obj and Obj2File/File2Obj
 * are round-trip pairs over standard object streams, the first through Base64 text and the second
 * through a file. Most helpers swallow failures and report them by returning null, false or a
 * default instead of throwing.
 */
package com.autonavi.cvc.lib.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;

/**
 * @ingroup g_cvclibjava_utility "常用工具"
 */

/**
 * @brief 常用工具集合
 * @ingroup g_cvclibjava_utility_tcs
 * <p>AsBase</p>
 * 基本工具集合
 */
public class AsBase{
	
	/**
	 * Mobile takes priority: a connected or connecting mobile network gives "MOBILE" even when
	 * Wi-Fi is also up. Otherwise Wi-Fi gives "WIFI", and neither gives "". Only the mobile lookup
	 * is checked for null.
	 */
	public static String getNetworkType(Context ctx) {
		ConnectivityManager conMan = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State mobile = null;
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileInfo != null)
			mobile = mobileInfo.getState();
		NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		return ((mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) ? "MOBILE" : ((wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) ? "WIFI" : ""));
	}
	
	/**
	 * Spaces become underscores and colons become hyphens, so the pipe-separated fields stay
	 * intact. For example, SDK 19, maker "Acme Co" and model "X 1:2" give
	 * "android|19|Acme_Co|X_1-2".
	 */
	public static String getDeviceDescription(){
		String vender = Build.MANUFACTURER;
		vender = vender.replace(' ', '_').replace(':', '-');
		String model = Build.MODEL;
		model = model.replace(' ', '_').replace(':', '-');
		return String.format("android|%d|%s|%s", Build.VERSION.SDK_INT, vender, model);
	}
	
    /**
     * Reverses Obj2Str by Base64-decoding the text and reading one serialized object. Any failure,
     * such as bad Base64 or an unknown class, is silently swallowed and yields null.
     */
    public static Object Str2Obj(String val) {
        Object r = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(val, Base64.DEFAULT));
            ObjectInputStream ois = new ObjectInputStream(bais);
            r = ois.readObject();
        } catch (Exception e) {
        }
        return r;
    }

    /**
     * Base64.DEFAULT inserts line breaks into the text. If the object graph is not serializable,
     * the stack trace is printed and null is returned.
     */
    public static String Obj2Str(Object val) {
        String r = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(val);
            r = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return r;
    }

    public static boolean Obj2File(Object val, String fpath, Context ctx) {
        FileOutputStream stream;
        try {        
            // A leading slash means an absolute path. Any other value names a file in the app's
            // private files directory, and MODE_PRIVATE replaces that file's existing content.
            if (fpath.startsWith("/")) {
                stream = new FileOutputStream(fpath);
            } else {
                stream = ctx.openFileOutput(fpath, Context.MODE_PRIVATE);    
            }
        } catch (FileNotFoundException e) {
            return false;
        }

        try {
            ObjectOutputStream oos = new ObjectOutputStream(stream);
            oos.writeObject(val);
            oos.close();
        } catch (Exception e) {
        	e.printStackTrace();
            return false;
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
        return true;
    }

    /**
     * Uses the same path rule as Obj2File. A missing file, corrupt data and a stored null all
     * return null, so the caller cannot tell them apart.
     */
    public static Object File2Obj(String fpath, Context ctx) {
        Object ret = null;
        FileInputStream stream = null;
        try {
            if (fpath.startsWith("/")) {
                stream = new FileInputStream(fpath);
            } else {
                stream = ctx.openFileInput(fpath);
            }
            ObjectInputStream ois = new ObjectInputStream(stream);
            ret = ois.readObject();
        } catch (Exception e) {
        } finally {
            try {
                if (stream != null)
                    stream.close();
            } catch (IOException e) {
            }
        }
        return ret;
    }
    
	/**
	 * A null string shows as empty text.
	 */
	public static void setText(TextView text, String str) {
		text.setText((str == null) ? "" : str); 
	}
	
	/**
	 * Each null counts as empty, so (null, "km") shows "km".
	 */
	public static void setText(TextView text, String str1, String str2) {
		str1 = (str1 == null) ? "" : str1;
		str2 = (str2 == null) ? "" : str2;
		text.setText(str1+str2); 
	}
	
	/**
	 * Moves the children of the inflated layout into dest, and copies its background if it has
	 * one. Index 0 is taken each time because the removal shifts the rest down. Each child is
	 * removed before it is added because a view with a parent cannot be added elsewhere.
	 */
	public static void AppendSubViews(Context ctx, ViewGroup dest, int resid) {
		ViewGroup newview;
		newview = (ViewGroup) LayoutInflater.from(ctx).inflate(resid,null);
		View v;
		if (newview.getBackground() != null) dest.setBackgroundDrawable(newview.getBackground());
		while (newview.getChildCount() > 0) {
			v = newview.getChildAt(0);
			newview.removeViewAt(0);
			dest.addView(v);
		}
	}
	
	/**
	 * For example, ("42", 0) gives 42, while ("4.2", 0) gives 0 and (null, 7) gives 7.
	 */
	public static int ToInt(String val, int def){
		int ret = def;
		if(val != null)
			try { ret = Integer.valueOf(val); } catch (Exception e) {}
		return ret;
	}
	
	/**
	 * The result reads like "1.2 (12)". The fixed failure text is returned only when the package
	 * is not found.
	 */
	public static String getVersion(Context ctx) {
		String ret = "getVersion Failed";
		PackageInfo pi;
		try {
			pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),0);
		} catch (PackageManager.NameNotFoundException e) { return ret; }
		ret = String.format("%s (%d)", pi.versionName, pi.versionCode);
		return ret;
	}
	
	/**
	 * 拷贝同名成员
	 * @param src
	 * 	输入，待拷贝源
	 * @param dst
	 * 	输入，待赋值
	 * @return
	 * 	返回0或正数，总成功拷贝数量
	 */
	public static int CopyFields(Object src, Object dst){
		// Matching uses only fields declared directly on each class, so inherited fields are
		// neither copied nor counted. Any field whose value cannot be set is skipped silently and
		// is left out of the count.
		Field fd_dst[] = dst.getClass().getDeclaredFields();
		Field fd_src = null;
		int count = 0;
		for(Field fd:fd_dst){
			fd.setAccessible(true);
			fd_src = null;
			try{ fd_src = src.getClass().getDeclaredField(fd.getName()); } catch (Exception e) {}
			if(fd_src == null) continue; 
			fd_src.setAccessible(true);
			try{ fd.set(dst, fd_src.get(src)); count++; } catch(Exception e){}
		}
		return count;
	}
	
	/**
	 * 获取OS等信息
	 * @return
	 *  返回字符串
	 */
	public static String getOsInfo(){
		// Each entry ends with a newline and the next one starts with ", ", so every line after
		// the first begins with a comma.
		String phoneInfo = "Product: " + android.os.Build.PRODUCT+ "\n";
		phoneInfo += ", CPU_ABI: " + android.os.Build.CPU_ABI+ "\n";
		phoneInfo += ", TAGS: " + android.os.Build.TAGS+ "\n";
		phoneInfo += ", VERSION_CODES.BASE: " + android.os.Build.VERSION_CODES.BASE+ "\n";
		phoneInfo += ", MODEL: " + android.os.Build.MODEL+ "\n";
		phoneInfo += ", SDK: " + android.os.Build.VERSION.SDK+ "\n";
		phoneInfo += ", VERSION.RELEASE: " + android.os.Build.VERSION.RELEASE+ "\n";
		phoneInfo += ", DEVICE: " + android.os.Build.DEVICE+ "\n";
		phoneInfo += ", DISPLAY: " + android.os.Build.DISPLAY+ "\n";
		phoneInfo += ", BRAND: " + android.os.Build.BRAND+ "\n";
		phoneInfo += ", BOARD: " + android.os.Build.BOARD+ "\n";
		phoneInfo += ", FINGERPRINT: " + android.os.Build.FINGERPRINT+ "\n";
		phoneInfo += ", ID: " + android.os.Build.ID+ "\n";
		phoneInfo += ", MANUFACTURER: " + android.os.Build.MANUFACTURER+ "\n";
		phoneInfo += ", USER: " + android.os.Build.USER+ "\n";
		phoneInfo += ", CODEBASE: " + android.os.Build.VERSION.CODENAME+ "\n";
		phoneInfo += ", HOST: " + android.os.Build.HOST+ "\n";
		phoneInfo += ", TIME: " + android.os.Build.TIME+ "\n";
		phoneInfo += ", TYPE: " + android.os.Build.TYPE+ "\n";
        return phoneInfo;
	}
}
