/*
 * Holds one signed-in user's profile. It is both an ORMLite row in the userinfo table and a
 * Parcelable passed between Android components. The user's devices are kept as three parallel JSON
 * string arrays, objectid, ssvid and sim: index i of each describes the same device, and index 0
 * is what the *Str getters return. setDeviceStr and RemoveDevice rewrite those arrays in memory,
 * then copy them onto the stored row whose userid matches GlobalUserInfo's user, using the lazily
 * created static dao. The field order in writeToParcel and in the Parcel constructor must stay
 * identical.
 */
package com.prilalio.cartools.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.prilalio.cartools.GlobalUserInfo;

import app.common.core.parcel.UserInfoCreator;
import app.util.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@DatabaseTable(tableName = "userinfo")
public class UserInfo implements Parcelable {

    /**
     * Unmarshalling goes through a UserInfoCreator instance; the Parcel constructor below reads
     * the fields back in writeToParcel's order.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new UserInfoCreator();
    /**
     * 注册方式 - 默认
     */
    public static final int LOGTIN_TYPE_DEFAULT = 0;
    /**
     * 注册方式 - QQ
     */
    public static final int LOGTIN_TYPE_QQ = 1;
    /**
     * 注册方式 - 微信
     */
    public static final int LOGTIN_TYPE_WEIXIN = 2;
    /**
     * 注册方式 - 微博
     */
    public static final int LOGTIN_TYPE_WEIBO = 3;
    /**
     * Cached DAO shared by all instances. getDao fills it lazily, and it stays null if creating
     * the DAO failed, so the next getDao call tries again.
     */
    public static Dao<UserInfo, Integer> dao;
    /**
     * 唯一标识符
     */
    @DatabaseField(generatedId = true)
    public Integer id;
    /**
     * 用户ID.
     */
    @DatabaseField
    public int userid;
    /**
     * 用户名
     */
    @DatabaseField
    public String username;
    /**
     * 密码
     */
    @DatabaseField
    public String userpass;
    /**
     * 别名
     */
    @DatabaseField
    public String aliasname;
    /**
     * 用户头像
     */
    @DatabaseField
    public String avatar;
    /**
     * authtoken.
     */
    @DatabaseField
    public String authtoken;
    /**
     * 登录次数.
     */
    @DatabaseField
    public int logincount;
    /**
     * 登录日期.
     */
    @DatabaseField
    public String logindate;
    /**
     * Stored as an int column and carried through the parcel; this class only gets and sets it.
     */
    @DatabaseField
    public int isdata;
    /**
     * 车辆ID列表(JSON数组).
     */
    @DatabaseField
    public String objectid;
    /**
     * 设备SIM.
     */
    @DatabaseField
    public String sim;
    /**
     * 注册方式 ：0：默认,1：QQ,2：微信,3:微博
     */
    @DatabaseField
    public int logintype;
    /**
     * 登录密码
     */
    @DatabaseField
    public String loginpassword;
    /**
     * 身份证
     */
    @DatabaseField
    public String idcard;
    /**
     * 驾驶年份
     */
    @DatabaseField
    public int driveryear;
    /**
     * 性别.
     */
    @DatabaseField
    public int sex;
    /**
     * 城市.
     */
    @DatabaseField
    public String city;
    /**
     * 等级.
     */
    @DatabaseField
    public String level;
    /**
     * 积分.
     */
    @DatabaseField
    public String integral;
    /**
     * Kept as a String, as integral is, and stored and parcelled like it.
     */
    @DatabaseField
    public String fullIntegral;
    /**
     * JSON array of strings parallel to objectid: entry i belongs to the device at objectid entry
     * i, and getSsvidStr reads entry 0.
     */
    @DatabaseField
    public String ssvid;
    /**
     * Stored and parcelled as the last parcel field, but left out of toString.
     */
    @DatabaseField
    public String unionid;

    public String currObjectid;
    /**
     * Like currObjectid, it is neither stored nor parcelled; it is read and written only through
     * getImei and setImei.
     */
    public String imei;

    /**
     * ORMLite builds rows through a no-argument constructor, so this one must stay.
     */
    public UserInfo() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * place but not the other shifts every later value. id comes back through readValue, so a null
     * id survives the round trip.
     */
    public UserInfo(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        userid = in.readInt();
        username = in.readString();
        userpass = in.readString();
        aliasname = in.readString();
        avatar = in.readString();
        authtoken = in.readString();
        logincount = in.readInt();
        logindate = in.readString();
        isdata = in.readInt();
        objectid = in.readString();
        sim = in.readString();
        logintype = in.readInt();
        loginpassword = in.readString();
        idcard = in.readString();
        driveryear = in.readInt();
        sex = in.readInt();
        city = in.readString();
        level = in.readString();
        integral = in.readString();
        fullIntegral = in.readString();
        ssvid = in.readString();
        unionid = in.readString();
    }

    /**
     * Creates the DAO on first use from DatabaseHelper's shared instance and caches it. On
     * SQLException it prints the trace and returns null; dao stays null, so a later call retries.
     */
    public static Dao<UserInfo, Integer> getDao() {
        if (dao == null) {
            try {
                dao = DatabaseHelper.getInstance().getDao(UserInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return dao;
    }

    /**
     * Drops every entry whose objectid equals objectId from all three parallel arrays and writes
     * them back as JSON. It then copies the three strings onto the stored row for GlobalUserInfo's
     * userid. Example: objectid ["a","b","a"], ssvid ["1","2","3"] and objectId "a" leave ["b"]
     * and ["2"]. Any exception is caught and printed. A failure before the three assignments
     * leaves the fields untouched; a failure in the database step leaves them changed in memory
     * only.
     */
    public void RemoveDevice(String objectId) {
        List<String> objectids = null;
        List<String> ssvids = null;
        List<String> sims = null;
        try {
            objectids = JSON.parseArray(objectid, String.class);
            ssvids = JSON.parseArray(ssvid, String.class);
            sims = JSON.parseArray(sim, String.class);
            for (int i = 0; i < objectids.size(); i++) {
                if (objectId.equals(objectids.get(i))) {
                    objectids.remove(i);
                    ssvids.remove(i);
                    sims.remove(i);
                    // Steps back because remove shifted the next entry into slot i; without this,
                    // an adjacent duplicate would be skipped.
                    i -= 1;
                }
            }
            objectid = JSON.toJSONString(objectids);
            ssvid = JSON.toJSONString(ssvids);
            sim = JSON.toJSONString(sims);
            //更新数据
            List<UserInfo> list = UserInfo.getDao().queryBuilder()
                    .where().eq("userid", GlobalUserInfo.getUserInfo().getUserid()).query();
            // The row is looked up by the global user's id, not this instance's userid, and only
            // the first match is updated. Only the three device columns are copied, so the row's
            // other columns keep their stored values.
            if (list != null && list.size() > 0) {
                UserInfo newUsermode = list.get(0);
                newUsermode.setObjectid(objectid);
                newUsermode.setSim(sim);
                newUsermode.setSsvid(ssvid);
                UserInfo.getDao().update(newUsermode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAliasname() {
        return aliasname;
    }

    public String getAuthtoken() {
        return authtoken;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCity() {
        return city;
    }

    public int getDriveryear() {
        return driveryear;
    }

    public String getFullIntegral() {
        return fullIntegral;
    }

    public Integer getId() {
        return id;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getImei() {
        return imei;
    }

    public String getIntegral() {
        return integral;
    }

    public int getIsdata() {
        return isdata;
    }

    public String getLevel() {
        return level;
    }

    public int getLogincount() {
        return logincount;
    }

    public String getLogindate() {
        return logindate;
    }

    public String getLoginpassword() {
        return loginpassword;
    }

    public int getLogintype() {
        return logintype;
    }

    public String getObjectid() {
        return objectid;
    }

    /**
     * Returns entry 0 of the objectid JSON array, e.g. "12" for ["12","7"]. A null objectid gives
     * "". An empty array or unparsable text makes org.json throw; the exception is printed and the
     * result is also "".
     */
    public String getObjectidStr() {
        if (objectid != null) {
            try {
                JSONArray jsonArray = new JSONArray(objectid);
                return jsonArray.getString(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "";
    }


    public int getSex() {
        return sex;
    }

    public String getSim() {
        return sim;
    }

    /**
     * Works like getObjectidStr for sim, but empty text and the exact string "[]" return ""
     * without parsing, so no trace is printed for them; other spellings of an empty array still go
     * through the catch.
     */
    public String getSimStr() {

        if (TextUtils.isEmpty(sim) || sim.equals("[]")) {
            return "";
        } else {
            try {
                JSONArray jsonArray = new JSONArray(sim);
                return jsonArray.getString(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public String getSsvid() {
        return ssvid;
    }

    /**
     * Entry 0 of the ssvid array, with the same short-cuts as getSimStr. ssvid holds numbers as
     * strings, so ["305"] gives "305".
     */
    public String getSsvidStr() {

        if (TextUtils.isEmpty(ssvid) || ssvid.equals("[]")) {
            return "";
        } else {
            try {
                JSONArray jsonArray = new JSONArray(ssvid);
                return jsonArray.getString(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    public String getUnionid() {
        return unionid;
    }

    public int getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getUserpass() {
        return userpass;
    }

    public void setAliasname(String aliasname) {
        this.aliasname = aliasname;
    }

    public void setAuthtoken(String authtoken) {
        this.authtoken = authtoken;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Makes the given device the current one. It removes any entries with the same objectid from
     * all three arrays, inserts the new triple at index 0, stores the JSON back and copies it onto
     * the global user's stored row. Example: objectid ["a","b"], ssvid ["1","2"], called with
     * ("b","9",sim), gives ["b","a"] and ["9","1"]. Exceptions are caught and printed as in
     * RemoveDevice.
     */
    public void setDeviceStr(String objectid, String ssvid, String sim) {
        List<String> objectids = null;
        List<String> ssvids = null;
        List<String> sims = null;
        try {
            // An empty objectid starts all three lists empty, whatever ssvid and sim hold, so the
            // arrays begin at the same length.
            if (TextUtils.isEmpty(this.objectid)) {
                objectids = new ArrayList<String>();
                ssvids = new ArrayList<String>();
                sims = new ArrayList<String>();
            } else {
                // The parameters shadow the fields, hence the this. prefix: the stored arrays are
                // read here, while the parameter objectid is the one matched below.
                objectids = JSON.parseArray(this.objectid, String.class);
                ssvids = JSON.parseArray(this.ssvid, String.class);
                sims = JSON.parseArray(this.sim, String.class);
            }

            for (int i = 0; i < objectids.size(); i++) {
                if (objectid.equals(objectids.get(i))) {
                    objectids.remove(i);
                    ssvids.remove(i);
                    sims.remove(i);
                    i -= 1;
                }
            }
            // Front insertion is what the *Str getters read, so the device just set becomes their
            // result.
            objectids.add(0, objectid);
            ssvids.add(0, ssvid);
            sims.add(0, sim);
            this.objectid = JSON.toJSONString(objectids);
            this.ssvid = JSON.toJSONString(ssvids);
            this.sim = JSON.toJSONString(sims);

            //更新数据
            List<UserInfo> list = UserInfo.getDao().queryBuilder()
                    .where().eq("userid", GlobalUserInfo.getUserInfo().getUserid()).query();
            // Same persistence step as RemoveDevice: the first row with the global user's id, and
            // only the three device columns.
            if (list != null && list.size() > 0) {
                UserInfo newUsermode = list.get(0);
                newUsermode.setObjectid(this.objectid);
                newUsermode.setSim(this.sim);
                newUsermode.setSsvid(this.ssvid);
                UserInfo.getDao().update(newUsermode);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDriveryear(int driveryear) {
        this.driveryear = driveryear;
    }

    public void setFullIntegral(String fullIntegral) {
        this.fullIntegral = fullIntegral;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setIsdata(int isdata) {
        this.isdata = isdata;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLogincount(int logincount) {
        this.logincount = logincount;
    }

    public void setLogindate(String logindate) {
        this.logindate = logindate;
    }

    public void setLoginpassword(String loginpassword) {
        this.loginpassword = loginpassword;
    }

    public void setLogintype(int logintype) {
        this.logintype = logintype;
    }

    public void setObjectid(String objectid) {
        this.objectid = objectid;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public void setSsvid(String ssvid) {
        this.ssvid = ssvid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserpass(String userpass) {
        this.userpass = userpass;
    }

    /**
     * Omits ssvid, unionid, imei and currObjectid.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "id=" + id +
                ", userid=" + userid +
                ", username='" + username + '\'' +
                ", userpass='" + userpass + '\'' +
                ", aliasname='" + aliasname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", authtoken='" + authtoken + '\'' +
                ", logincount=" + logincount +
                ", logindate='" + logindate + '\'' +
                ", isdata=" + isdata +
                ", objectid='" + objectid + '\'' +
                ", sim='" + sim + '\'' +
                ", logintype=" + logintype +
                ", loginpassword='" + loginpassword + '\'' +
                ", idcard='" + idcard + '\'' +
                ", driveryear=" + driveryear +
                ", sex=" + sex +
                ", city='" + city + '\'' +
                ", level='" + level + '\'' +
                ", integral='" + integral + '\'' +
                ", fullIntegral='" + fullIntegral + '\'' +
                '}';
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract with the Parcel constructor. ssvid and unionid come last,
     * and currObjectid and imei are not written. writeValue is used for id so that a null Integer
     * can be written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeInt(userid);
        dest.writeString(username);
        dest.writeString(userpass);
        dest.writeString(aliasname);
        dest.writeString(avatar);
        dest.writeString(authtoken);
        dest.writeInt(logincount);
        dest.writeString(logindate);
        dest.writeInt(isdata);
        dest.writeString(objectid);
        dest.writeString(sim);
        dest.writeInt(logintype);
        dest.writeString(loginpassword);
        dest.writeString(idcard);
        dest.writeInt(driveryear);
        dest.writeInt(sex);
        dest.writeString(city);
        dest.writeString(level);
        dest.writeString(integral);
        dest.writeString(fullIntegral);
        dest.writeString(ssvid);
        dest.writeString(unionid);
    }
}
