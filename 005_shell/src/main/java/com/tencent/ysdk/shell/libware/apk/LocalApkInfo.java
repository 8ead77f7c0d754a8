/*
 * Parcelable record of an app's package, version, usage and install data. writeToParcel and
 * CREATOR.createFromParcel must keep one shared field order, because parcels carry no field names.
 * Fields outside that sequence, such as mApkState, mGrayVersionCode and the download flags, come
 * back at their declared defaults. Equality and hashing use only the key built by
 * getLocalApkInfoKey. getStartIntent and getAppType read the package name and the flags field to
 * give a launch intent and a system or non-system type.
 */
package com.tencent.ysdk.shell.libware.apk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;

public class LocalApkInfo implements Parcelable {

    /**
     * App安装在清单应用安装位置为手机上
     */
    public static final int INSTALL_LOCATION_PHONE = 1;

    /**
     * App安装在清单应用安装位置为SD卡上
     */
    public static final int INSTALL_LOCATION_SDCARD = 2;

    /**
     * Start value for both launch-time fields; mFakeLastLaunchTime copies it at declaration, so
     * both begin at -1.
     */
    public static final int ILLEGAL_LAUNCH_TIME = -1;

    /**
     * 没任何处理的状态
     */
    public static final int APK_STATE_NORMAL = 1;

    /**
     * APK正在等待安装的状态
     */
    public static final int APK_STATE_INSTALL = 2;

    public static final int APK_STATE_SILENT_INSTALL = 3;

    /**
     * App包名
     */
    public String mPackageName;

    /**
     * App版本名称
     */
    public String mVersionName;

    /**
     * App名字
     */
    public String mAppName;
    /**
     * 排序key
     */
    public String mSortKey;
    /**
     * App图标资源
     */
    public int mAppIconRes;
    /**
     * App的版本代码
     */
    public int mVersionCode;
    /**
     * App的启动次数
     */
    public int launchCount;
    /**
     * App标记
     */
    public int flags;
    /**
     * App占用的空间大小
     */
    public long occupySize = 0;
    /**
     * App的安装日期
     */
    public long mInstallDate;
    /**
     * App签名
     */
    public String signature;
    /**
     * App的Manifest md5字符串
     */
    public String manifestMd5;
    /**
     * App本地文件路径
     */
    public String mLocalFilePath;
    /**
     * App的最后一次使用时间
     */
    public long mLastLaunchTime = ILLEGAL_LAUNCH_TIME;
    /**
     * 假的最后一次使用时间
     */
    public long mFakeLastLaunchTime = mLastLaunchTime;

    /**
     * 数据流量用量
     */
    public long mDataUsage = 0;
    /**
     * 耗电量
     */
    public long mBatteryUsage = 0;
    /**
     * App安装的位置
     */
    public byte mInstalleLocation = INSTALL_LOCATION_PHONE;

    /**
     * App本地uid
     */
    public int mUid;

    public long mLastModified = 0;

    public boolean mInstall = false;

    public boolean mIsSelect = false;

    /**
     * Holds one of the APK_STATE_* values and starts as APK_STATE_NORMAL; it is not written to the
     * parcel.
     */
    public int mApkState = APK_STATE_NORMAL;

    /**
     * Part of the identity key from getLocalApkInfoKey, but not written to the parcel, so a
     * parcelled copy reads 0 here.
     */
    public int mGrayVersionCode = 0;

    /**
     * true 表示内；false 表示外
     */
    public boolean mIsInternalDownload = true;
    public boolean mIsEmpty = false;

    public boolean mIsHistory = false;

    public boolean mIsSmartSlect = false;

    public boolean mIsUpdateApk = false;

    public boolean mIsEnabled = true;

    public LocalApkInfo() {

    }

    /**
     * Return values of getAppType, chosen by the system flag bit in flags.
     */
    public static final byte APP_INSTALL_TYPE_NO_SYSTEM = 1;// 非系统应用
    public static final byte APP_INSTALL_TYPE_SYSTEM = 2;// 系统应用

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is fixed: 4 strings, 4 ints, 2 longs, 3 strings, 4 longs, a byte, an int,
        // then 3 booleans as bytes. createFromParcel must read in exactly this order.
        dest.writeString(mPackageName);
        dest.writeString(mVersionName);
        dest.writeString(mAppName);
        dest.writeString(mSortKey);
        dest.writeInt(mAppIconRes);
        dest.writeInt(mVersionCode);
        dest.writeInt(launchCount);
        dest.writeInt(this.flags);
        dest.writeLong(occupySize);
        dest.writeLong(mInstallDate);
        dest.writeString(signature);
        dest.writeString(manifestMd5);
        dest.writeString(mLocalFilePath);
        dest.writeLong(mLastLaunchTime);
        dest.writeLong(mFakeLastLaunchTime);
        dest.writeLong(mDataUsage);
        dest.writeLong(mBatteryUsage);
        // mInstalleLocation is a byte holding an INSTALL_LOCATION_* value, so it is written as a
        // single byte.
        dest.writeByte(mInstalleLocation);
        dest.writeInt(mUid);
        // Booleans are stored as the bytes 1 and 0.
        dest.writeByte((byte) (mIsSelect ? 1 : 0));
        dest.writeByte((byte) (mIsSmartSlect ? 1 : 0));
        dest.writeByte((byte) (mIsEnabled ? 1 : 0));
    }


    /**
     * 实例化CREATOR常量
     */
    public static final Parcelable.Creator<LocalApkInfo> CREATOR = new Parcelable.Creator<LocalApkInfo>() {

        @Override
        public LocalApkInfo createFromParcel(Parcel source) {
            LocalApkInfo localApkInfo = new LocalApkInfo();
            // Reads mirror writeToParcel one for one; a changed or added field must be moved in
            // both places or every later value shifts.
            localApkInfo.mPackageName = source.readString();
            localApkInfo.mVersionName = source.readString();
            localApkInfo.mAppName = source.readString();
            localApkInfo.mSortKey = source.readString();
            localApkInfo.mAppIconRes = source.readInt();
            localApkInfo.mVersionCode = source.readInt();
            localApkInfo.launchCount = source.readInt();
            localApkInfo.flags = source.readInt();
            localApkInfo.occupySize = source.readLong();
            localApkInfo.mInstallDate = source.readLong();
            localApkInfo.signature = source.readString();
            localApkInfo.manifestMd5 = source.readString();
            localApkInfo.mLocalFilePath = source.readString();
            localApkInfo.mLastLaunchTime = source.readLong();
            localApkInfo.mFakeLastLaunchTime = source.readLong();
            localApkInfo.mDataUsage = source.readLong();
            localApkInfo.mBatteryUsage = source.readLong();
            localApkInfo.mInstalleLocation = source.readByte();
            localApkInfo.mUid = source.readInt();
            // Any non-zero byte reads as true.
            localApkInfo.mIsSelect = source.readByte() != 0;
            localApkInfo.mIsSmartSlect = source.readByte() != 0;
            localApkInfo.mIsEnabled = source.readByte() != 0;
            return localApkInfo;
        }

        @Override
        public LocalApkInfo[] newArray(int size) {
            return new LocalApkInfo[size];
        }
    };

    @Override
    public int hashCode() {
        // Uses the same key as equals, so equal objects hash alike; a null key hashes to 0.
        String key = getLocalApkInfoKey();
        if (key == null) {
            return 0;
        }
        return key.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Only the keys are compared, so two records for the same package and versions are equal
        // even if their usage data differ. Two null keys count as equal.
        if (o != null && o instanceof LocalApkInfo) {
            LocalApkInfo apk = (LocalApkInfo) o;
            String otherKey = apk.getLocalApkInfoKey();
            if (otherKey == null) {
                return getLocalApkInfoKey() == null;
            }
            return otherKey.equals(getLocalApkInfoKey());
        } else {
            return false;
        }
    }

    public String getLocalApkInfoKey() {
        // When YSDKTextUtils.ckIsEmpty accepts the package name, that name is returned as is, so
        // the key can be null and equals and hashCode take their null branches.
        if (YSDKTextUtils.ckIsEmpty(mPackageName)) {
            return mPackageName;
        }
        // The values are joined with no separator: package "com.example.game", mVersionCode 12 and
        // mGrayVersionCode 0 give "com.example.game120".
        return mPackageName + mVersionCode + mGrayVersionCode;
    }

    public Intent getStartIntent(Context context) {
        PackageManager manager = context.getPackageManager();
        // PackageManager.getLaunchIntentForPackage returns null when the package has no launcher
        // activity, so callers get null in that case.
        return manager.getLaunchIntentForPackage(mPackageName);
    }

    /**
     * 获得App的安装类型
     * @return  类型标记
     */
    public byte getAppType() {
        byte type;
        // flags is read as ApplicationInfo flag bits; only FLAG_SYSTEM decides the result.
        if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            type = APP_INSTALL_TYPE_SYSTEM;
        } else {
            type = APP_INSTALL_TYPE_NO_SYSTEM;
        }
        return type;
    }
}
