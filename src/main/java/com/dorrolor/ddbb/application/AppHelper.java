/*
 * Static helpers that keep login and user state in three SharedPreferences files and one in-memory
 * flag. The login flag lives only in MyApplication.isLogin, while the auto-login flag, last phone
 * and password, icon path and address go to state_file, the user profile to the user-info file,
 * and the kefuPhone number to kefu_phone. A profile round-trips through saveUserInfoObject and
 * getUserInfoObject: the PreStudent object is Java-serialized, hex-encoded by bytesToHexString and
 * stored as text, then decoded by StringToBytes and deserialized. Editors opened here use commit,
 * which writes synchronously before returning.
 */
package com.dorrolor.ddbb.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;

import com.dorrolor.ddbb.entity.AddressEntity;
import com.dorrolor.ddbb.entity.PreStudent;
import com.dorrolor.ddbb.entity.UserInfoEntity;
import com.dorrolor.utils.SPUtils;
import com.dorrolor.utils.SharePreferencesUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class AppHelper {

    public static int AUTOLOGINMODE = 1;
    public static int MANUALLOGINMODE = 2;

    /**
     * Holds the value passed to setLoginMode, such as AUTOLOGINMODE (1) or MANUALLOGINMODE (2); it
     * is static and not persisted, so it resets with the process.
     */
    public static int loginMode;

    public static boolean isLogin(Context context) {
        // context is not used; the answer comes from a static field, so it is lost when the
        // process restarts.
        return MyApplication.isLogin;

    }
    //设置登陆状态
    public static void setLoginState(Context context, boolean isLogin) {
        MyApplication.isLogin = isLogin;

    }

    /**
     * 保存用户信息
     * @param context
     * @param userinfo 用户信息
     */
    public static void saveUserInfoObject(Context context, UserInfoEntity userinfo) {

        SharedPreferences sharedPrefs = context.getSharedPreferences("user_info_ddbb", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();

        editor.putString("user_id", userinfo.getId());
        editor.putString("accessToken_key", userinfo.getAccessToken());
        editor.putString("realName", userinfo.getRealName());
        editor.putString("nickName", userinfo.getNickname());
        editor.putString("picture_url", userinfo.getPicture());
        editor.putString("id_number",userinfo.getIdNumber());
        editor.putInt("pointId",userinfo.getPointId());
        editor.putInt("sex",userinfo.getSex());
        // integrityFlag is saved here but read back only by isCompleteInfo, not by
        // getUserInfoObject.
        editor.putInt("integrityFlag",userinfo.getIntegrityFlag());

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = null;
            oos = new ObjectOutputStream(bos);
            // PreStudent is written with Java serialization; if that throws an IOException, the
            // other fields are still committed and the old preStudent entry is left as it was.
            oos.writeObject(userinfo.getPreStudent());
            String content = bytesToHexString(bos.toByteArray());
            editor.putString("preStudent",content);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // commit writes synchronously, so a following getUserInfoObject sees these values.
        editor.commit();

    }

    /** 
     * 功能：字节转化成字符串
     */
    public static String bytesToHexString(byte[] bArray) {
        if(bArray == null){
            return null;
        }
        if(bArray.length == 0){
            return "";
        }
        StringBuffer sb = new StringBuffer(bArray.length);
        String sTemp;
        for (int i = 0; i < bArray.length; i++) {
            // Masking with 0xFF turns a signed byte into 0 to 255: byte -1 becomes 255 and then
            // "ff".
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            // Single digits are padded: byte 10 gives "a", stored as "0A", so every byte yields
            // exactly two characters.
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }


    /**
     * Reverses bytesToHexString; lower-case input is accepted through toUpperCase, and an odd
     * length or any non-hex character returns null.
     */
    public static byte[] StringToBytes(String data) {  
        String hexString=data.toUpperCase().trim();  
        if (hexString.length()%2!=0) {  
            return null;  
        }

        byte[] retData=new byte[hexString.length()/2];
        for(int i=0;i<hexString.length();i++)
        {
            int int_ch;  //两位16进制数转化后的10进制数

            char hex_char1 = hexString.charAt(i); //两位16进制数中的第一位(高位*16)
            int int_ch1;
            if(hex_char1 >= '0' && hex_char1 <='9')
                int_ch1 = (hex_char1-48)*16;   //// 0 的Ascll - 48
            else if(hex_char1 >= 'A' && hex_char1 <='F')
                int_ch1 = (hex_char1-55)*16; // A 的Ascll - 65
            else
                return null;
            // This extra increment, plus the loop's own, makes each pass consume two characters.
            i++;

            char hex_char2 = hexString.charAt(i); //两位16进制数中的第二位(低位)
            int int_ch2;
            if(hex_char2 >= '0' && hex_char2 <='9')
                int_ch2 = (hex_char2-48); //// 0 的Ascll - 48
            else if(hex_char2 >= 'A' && hex_char2 <='F')
                int_ch2 = hex_char2-55; //// A 的Ascll - 65
            else
                return null;

            // High digit times 16 plus low digit: "FF" gives 15*16 + 15 = 255, cast to byte -1; i
            // is odd here, so i/2 is the pair's index.
            int_ch = int_ch1+int_ch2;
            retData[i/2]=(byte)int_ch;//将转化后的数放入Byte里
        }
        return retData;
    }


    /**
     * 读取用户信息
     * @param context	上下文对象
     * @return 用户信息
     */
    public static UserInfoEntity getUserInfoObject(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("user_info_ddbb", Context.MODE_PRIVATE);
        UserInfoEntity userInfoEntity = new UserInfoEntity();

        String userId = sharedPrefs.getString("user_id", "");
        String realName = sharedPrefs.getString("realName", "");
        String nickName = sharedPrefs.getString("nickName", "");
        String accessToken = sharedPrefs.getString("accessToken_key", "");
        String pic_url = sharedPrefs.getString("picture_url", "");
        String id_number = sharedPrefs.getString("id_number","");
        int pointId = sharedPrefs.getInt("pointId",0);
        // Missing entries default to empty text, pointId 0 and sex 1.
        int sex = sharedPrefs.getInt("sex",1);
        String content = sharedPrefs.getString("preStudent","");
        
        
        
        PreStudent preStudent = null;
        // When deserializing fails with an IOException or ClassNotFoundException, the exception is
        // caught and preStudent stays null in the returned entity.
        byte[] StringToBytes = StringToBytes(content);
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(StringToBytes);
            ObjectInputStream is = new ObjectInputStream(bis);
            preStudent = (PreStudent) is.readObject();
        } catch (StreamCorruptedException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
        
        userInfoEntity.setId(userId);
        userInfoEntity.setNickname(nickName);
        userInfoEntity.setSex(sex);
        userInfoEntity.setAccessToken(accessToken);;
        userInfoEntity.setRealName(realName);
        userInfoEntity.setPicture(pic_url);
        userInfoEntity.setIdNumber(id_number);
        userInfoEntity.setPreStudent(preStudent);
        userInfoEntity.setPointId(pointId);
        return userInfoEntity;
    }


    public static void clearUserInfo(Context context) {

        // Only the auto-login flag is cleared; the saved profile, phone and password stay in their
        // files.
        AppHelper.setAutoLogin(context, false);

    }
    
    /**
     * 设置登陆模式
     * @param mode
     */
    public static void setLoginMode(int mode){
    	loginMode = mode;
    }
    
    /**
     * 读取自动登陆状态
     */
    public static boolean isAutoLogin(Context context) {

        SharedPreferences settings = context.getSharedPreferences("state_file", Context.MODE_PRIVATE);
        // Defaults to false when the flag was never saved.
        return settings.getBoolean("needLogin", false);

    }

    /**
     * 保存自动登陆状态
     * @param context
     * @param isLogin 需要自动登陆与否
     */
    public static void setAutoLogin(Context context, boolean isLogin) {

        SharedPreferences store = context.getSharedPreferences("state_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = store.edit();
        editor.putBoolean("needLogin", isLogin);
        editor.commit();
    }

    /**
     * 保存最后一次登陆的手机 密码
     * @param phone 手机
     * @param passwd 密码
     */
    public static void savePasswd(Context context, String phone, String passwd) {
        SharedPreferences store = context.getSharedPreferences("state_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = store.edit();
        // The phone and password are stored as given in state_file, under the keys username and
        // passwd.
        editor.putString("passwd", passwd);
        editor.putString("username", phone);
        editor.commit();
    }

    /**
     * 获取保存的手机和密码
     */
    public static List<String> getPasswd(Context context) {
        SharedPreferences settings = context.getSharedPreferences("state_file", Context.MODE_PRIVATE);
        List<String> list = new ArrayList<String>();

        String phone = settings.getString("username", "");
        String passwd = settings.getString("passwd", "");
        // Empty values are skipped, so the list holds 0, 1 or 2 items, and index 0 is the password
        // when only the password was saved.
        if (!"".equals(phone)) {
            list.add(phone);
        }
        if (!"".equals(passwd)) {
            list.add(passwd);
        }
        return list;
    }



    /**
     * Maps null to "" and returns any other text unchanged.
     */
    private static String asString(String srcStr) {
        if ("".equals(srcStr) || srcStr == null) {
            return "";
        }
        return srcStr;
    }



    public static boolean isCompleteInfo(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("user_info_ddbb", Context.MODE_PRIVATE);
        int isCompleteInfo = sharedPrefs.getInt("integrityFlag",0);
        // Only a stored value of exactly 1 counts as complete; a missing flag reads as 0.
        boolean is = isCompleteInfo==1?true:false;
        return is;
    }


    public static boolean isGPSOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gps;
    }
    
    /**
     * 保存用户头像本地路径
     * @param context
     * @param filePath
     */
    public static void saveUserIconFilePath(Context context,String filePath){
		// Stores the path under the key userIcon in state_file, the same file the other state here
		// uses.
		SharePreferencesUtil.getInstance().putString(context, "state_file", "userIcon", filePath);
	}
    
    /**
     * 获取用户头像本地路径
     * @param context
     * @return
     */
    public static String getUserIconFilePath(Context context){
    	return SharePreferencesUtil.getInstance().getString(context, "state_file", "userIcon");
    }
    
    /**
     * 保存地址
     * @param context
     * @param entity
     */
    public static void saveAddress(Context context,AddressEntity entity) {
        SharedPreferences store = context.getSharedPreferences("state_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = store.edit();
        editor.putString("address", entity.getAddress());
        // Coordinates are stored as text via String.valueOf and parsed back with Double.valueOf in
        // getAddress.
        editor.putString("latitude", String.valueOf(entity.getLatitude()));
        editor.putString("longitude", String.valueOf(entity.getLongitude()));
        editor.commit();
    }
    /**
     * 返回地址信息
     * @param context
     * @return
     */
    public static AddressEntity getAddress(Context context) {
    	AddressEntity entity = new AddressEntity();
        SharedPreferences store = context.getSharedPreferences("state_file", Context.MODE_PRIVATE);
        entity.setAddress(store.getString("address", ""));
        // Each coordinate is parsed only when SPUtils.contains reports the key; otherwise the
        // entity keeps its own default.
        if(SPUtils.contains(context, "latitude")){
        	entity.setLatitude(Double.valueOf(store.getString("latitude", "")));
        }
        if(SPUtils.contains(context, "longitude")){
        	entity.setLongitude(Double.valueOf(store.getString("longitude", "")));
        }
        SharedPreferences.Editor editor = store.edit();
        editor.commit();
        return entity;
    }

    /**
     * 保存客服电话号码
     */
    public static void saveKefuPhoneNumber(Context context,String phone) {
        SharedPreferences store = context.getSharedPreferences("kefu_phone", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = store.edit();
        editor.putString("kefuPhone", phone);
        editor.commit();
    }
    public static String getKefuPhoneNumber(Context context) {
        SharedPreferences store = context.getSharedPreferences("kefu_phone", Context.MODE_PRIVATE);
        // Returns "" when no number was saved.
        return store.getString("kefuPhone", "");
    }

}
