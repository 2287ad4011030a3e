/*
 * Holds input-method settings in static fields that every method reads and writes, loading them
 * once from SharedPreferences when the first instance is built. getInstance must run before any
 * setter or writer that touches storage, since mSharedPref stays null until the constructor stores
 * it. Setters other than setSkins and setTypeFace return early on an unchanged value; some then
 * commit at once, others wait for writeBack, writeBackSingle, writePictureInfo or
 * writeWinStyleInfo, and a few are never stored. The key-sound, prediction and vibrate getters
 * answer from bits of the packed mImeSet value rather than from the matching boolean field.
 */
package com.brimevo.halfccime;

import android.content.SharedPreferences;

public class ImeSettings {

    /**
     * Bit flags packed into mImeSet; a feature is on when its bit is set, tested with a mask and a
     * greater-than-zero check.
     */
    public static final int IMESET_CT_BRIMEVO = 1;
    public static final int IMESET_ISREGISTER = 2;
    public static final int IMESET_PREDICTION = 4;
    public static final int IMESET_AUTOMATICWORD = 8;
    public static final int IMESET_ISTIPCHINESECODE = 16;
    public static final int IMESET_KEYSOUND = 32;
    public static final int IMESET_VIBRATE = 64;
    public static final int IMESET_COMPLETECODE_PREVENTED = 128;
    public static final int IMESET_H_PREVENTED = 256;
    public static final int IMESET_SINGLECHINESE_CANDIDATE = 512;
    public static final int IMESET_INPUTFANTIZI = 1024;
    public static final int IMESET_CANDCODE = 2048;
    /**
     * Bit flags for mWSSet; writePictureInfo turns on WS_PICTURESKIN when it receives a non-null
     * path.
     */
    public static final int WS_PICTURESKIN = 0x01;
    public static final int WS_SKBBKCOLOR = 0x02;
    public static final int WS_CANDBKCOLOR = 0x04;
    /**
     * Preference keys under which the fields below are stored and read back by loadPreferences.
     */
    private static final String ANDPY_CONFS_SETPHONEPERMISSION_KEY = "SetPhonePermission";
    private static final String ANDPY_CONFS_IMESET_KEY = "ImeSet";
    private static final String ANDPY_CONFS_PREDICTION_KEY = "Prediction";
    private static final String ANDPY_CONFS_KEYSOUND_KEY = "Sound";
    private static final String ANDPY_CONFS_VIBRATE_KEY = "Vibrate";
    private static final String ANDPY_CONFS_9QWERTY_KEY = "9Qwerty";
    private static final String ANDPY_CONFS_CODETABLE_BACKUP_KEY = "CTBackup";
    private static final String ANDPY_CONFS_VERSION_KEY = "Version";
    private static final String ANDPY_CONFS_PICTURE_PATH_KEY = "PathPicture";
    private static final String ANDPY_CONFS_PICTURE_X_KEY = "xPicture";
    private static final String ANDPY_CONFS_PICTURE_Y_KEY = "yPicture";
    private static final String ANDPY_CONFS_PICTURE_DX_KEY = "dxPicture";
    private static final String ANDPY_CONFS_PICTURE_DY_KEY = "dyPicture";

    private static final String ANDPY_CONFS_WS_SET_KEY = "WSSet";
    private static final String ANDPY_CONFS_WS_SKBBKC_KEY = "SKBBKColor";
    private static final String ANDPY_CONFS_WS_SKBBKT_KEY = "SKBBKTransparency";
    private static final String ANDPY_CONFS_WS_SKBT_KEY = "SKBTransparency";
    private static final String ANDPY_CONFS_WS_CANDBKC_KEY = "CANDBKColor";
    private static final String ANDPY_CONFS_WS_CANDBKT_KEY = "CANDBKTransparency";
    private static final String ANDPY_CONFS_WS_RCTS_KEY = "ratioCandTextSize";
    private static final String ANDPY_CONFS_WS_RCWS_KEY = "ratioCandWordSpace";

    public static final String[] ChineseTipCode = {
            "\u8f66af \u4e07at \u5de8abb \u6bd4aqz \u4e1cak \u8f67ab \u5367al",
            "\u4e59bb \u5c3aby \u5f15bh \u6c11bb \u53f8bjg \u5f55bf \u5c55buw \u5c40bvt",
            "\u4e43cc \u5973cg \u5203ct \u76aecm \u53d1cx \u529ecw \u98decy \u5a92cus",
            "\u5389dae \u6709det \u5728dfh \u6210dz \u6b7bdx \u96eadby \u7834dcs \u590fd, \u723ddi \u767edkt",
            "\u6708ee \u5ddeeu \u540eejg \u821fex \u5f7cecl \u76feelh \u8d28eml \u80c0ets",
            "\u53effb \u4e25fde \u518dfv \u4e16fh \u6216fb \u8001fd \u5e26fmv \u559cfig \u5fd7fqs \u4e8bfb",
            "\u4e00gg \u51fbgm \u5929gw \u7389gy \u5949gd \u8868gh \u7d20gko \u73edgeg \u5f0fgh \u7d20gko",
            "\u5c71hh \u5317hqa \u65e7hk \u51f8hm \u975ehhg \u865ahjb \u684chss \u96cchag",
            "\u706bii \u4e3aix \u9996irg \u7c73is \u517big \u6848icx \u7a7aify \u5584ijg \u524dief \u5173igw",
            "\u53e3jj \u5438jqs \u7d27jko \u8df3jws \u5668jjy",
            "\u5fc4kn \u65e5kk \u5c11ki \u5fc6kb \u65e6kg \u91cfkfg \u6655kqf \u60efkzo",
            "\u95e8ll \u76eell \u5f53lbt \u5149lqa \u5c1dlgx \u638cltf \u5802lfg \u7792lus \u5c1almt",
            "\u7531mf \u51f9mm \u4e14mg \u9ed1mi \u5177mws \u9aa8meb \u540cmfb \u8d35mfl \u52a9mcd \u56dbmqa", "",
            "\u5174ows \u6c5bobf \u6ce2ocs \u4e3eogu \u6df1oqs \u5934odo \u6e0aoif \u6ee1ous \u6e5boua",
            "\u4e4bpy \u8baepix \u88abpco \u8c0bpux \u8c28pub \u6c38pc \u8c0bpux",
            "\u5315qq \u4e5dqq \u5fc5qi \u5199qab \u4e50qk \u7cfbqko \u5904qlo \u5375qvw \u51a0qgx \u53caqy",
            "\u767drb \u81earb \u5411rjb \u4ecdrck \u4feerqk \u8840rv \u4eecrlm \u5316rqm",
            "\u6728ss \u706dse \u672fsy \u5e73st \u6765st \u6843swo",
            "\u6211th \u5148tqa \u957ftx \u751ftf \u5782th \u4e58tj \u590dtk \u4e22txs \u5e74tf \u79betk",
            "\u5171uws \u5176uws \u7518uu \u6614ukg \u751auwa \u9769umf \u52d8ucc \u606duko \u57faufy \u9ec4uws",
            "\u4e86vv \u4e5fvb \u4e11vg \u51favm \u963bvmh",
            "\u5750ww \u4e4fwx \u5146wcs \u4e1bwg \u4f59wss \u53d7wxx \u820dwfg \ue836wn \u98dfwpo \u547dwjf",
            "\u4e70xdo \u4e60xg \u53e0xmb \u63a2xqs \u626dxvg \u62d9xvf \u767bxfy \u53c1xgy \u624cxn \u4ee5xwo",
            "\u65b9yc \u4ea7yde \u53d8yxo \u5546ymt \u5ea6yuw \u75c5yfs \u8fa8yer \u8c6ayj \u810ayey \u9ad8ymg",
            "\u4e66zl \u4e1dzg \u6bcdzy \u8d2fzms \u7ec4zmg"
    };

    // 9Qwerty的配置默认值为false
    private static boolean m9Qwerty = false;
    // 备份配置的默认值是false
    private static boolean mCTBackup = false;
    /**
     * Lives only in memory, with no preference key; setTypeFace sets it to true.
     */
    private static boolean mCandStyle = false;
    //是否帮助
    private static int mHelp = 0;
    // 输入法的设置的默认值是2061
    private static int mImeSet = 2061;
    // 按键声音的默认值是false
    private static boolean mKeySound = false;
    // 按键震动的默认值是false
    private static boolean mVibrate = false;
    // 联想的默认值是true
    private static boolean mPrediction = true;
    //电话权限
    private static boolean mSetPhonePermission = false;
    //存储权限
    private static boolean mStoragePermission = true;

    /**
     * Fixed version constant kept beside mVersion, the stored version, which stays 0.0 until a
     * version has been saved with setVersion.
     */
    public final static float mFinalVersion = 3.00f;
    private static float mVersion = 0.0f;
    /*皮肤设定*/
    /*皮肤标记*/
    private static int mWSSet = 0;
    /**
     * Initial skin colours and transparency levels, used until loadPreferences replaces them;
     * 0x00000FF is the same value, 255, as the other transparency defaults.
     */
    private static int mSKBBKColor = 0x808080;
    private static int mSKBBKTransparency = 0x00000FF;
    private static int mSKBTransparency = 0x000000FF;
    private static int mCANDBKColor = 0x808080;
    private static int mCANDBKTransparency = 0x000000FF;
    /**
     * These initial ratios apply only before loadPreferences runs; when the keys are absent it
     * uses 90 and 20 instead.
     */
    private static float mRatioCandTextSize = 100.00f;
    private static float mRatioCandWordSpace = 0.00f;

    /*皮肤图片*/
    private static String mPathPicture = null;
    private static int mXPicture = 0;
    private static int mYPicture = 0;
    private static int mDXPicture = 0;
    private static int mDYPicture = 0;

    /** SharedPref 类*/
    private static SharedPreferences mSharedPref = null;
    /** 单例ImeSettings的实例。*/
    private static ImeSettings mInstance = null;
    /** 引用计数器*/
    private static int mRefCount = 0;

    // 构造函数。参数sp是SharePref类。
    protected ImeSettings(SharedPreferences sp) {
        // Stores the preferences in a static field, so every static writer afterwards uses the
        // preferences passed to the first getInstance call.
        mSharedPref = sp;
        loadPreferences();
    }

    private void loadPreferences() {
        // Overwrites every persisted field from storage, defaulting each absent key; mCandStyle,
        // mHelp and mStoragePermission have no key and keep their in-memory values.
        mKeySound = mSharedPref.getBoolean(ANDPY_CONFS_KEYSOUND_KEY, false);
        mVibrate = mSharedPref.getBoolean(ANDPY_CONFS_VIBRATE_KEY, false);
        mPrediction = mSharedPref.getBoolean(ANDPY_CONFS_PREDICTION_KEY, true);
        mCTBackup = mSharedPref.getBoolean(ANDPY_CONFS_CODETABLE_BACKUP_KEY, false);

        // 2061 is 2048 + 8 + 4 + 1, that is IMESET_CANDCODE, IMESET_AUTOMATICWORD,
        // IMESET_PREDICTION and IMESET_CT_BRIMEVO set.
        mImeSet = mSharedPref.getInt(ANDPY_CONFS_IMESET_KEY, 2061);

        mPathPicture = mSharedPref.getString(ANDPY_CONFS_PICTURE_PATH_KEY, null);
        mXPicture = mSharedPref.getInt(ANDPY_CONFS_PICTURE_X_KEY, 0);
        mYPicture = mSharedPref.getInt(ANDPY_CONFS_PICTURE_Y_KEY, 0);
        mDXPicture = mSharedPref.getInt(ANDPY_CONFS_PICTURE_DX_KEY, 0);
        mDYPicture = mSharedPref.getInt(ANDPY_CONFS_PICTURE_DY_KEY, 0);

        mWSSet = mSharedPref.getInt(ANDPY_CONFS_WS_SET_KEY, 0);
        mSKBBKColor = mSharedPref.getInt(ANDPY_CONFS_WS_SKBBKC_KEY, 0x808080);
        mSKBBKTransparency = mSharedPref.getInt(ANDPY_CONFS_WS_SKBBKT_KEY, 0xFF);
        mSKBTransparency = mSharedPref.getInt(ANDPY_CONFS_WS_SKBT_KEY, 0xFF);
        mCANDBKColor = mSharedPref.getInt(ANDPY_CONFS_WS_CANDBKC_KEY, 0x808080);
        mCANDBKTransparency = mSharedPref.getInt(ANDPY_CONFS_WS_CANDBKT_KEY, 0xFF);
        // Absent ratio keys give 90 and 20 here, not the 100 and 0 in the field initializers.
        mRatioCandTextSize = mSharedPref.getFloat(ANDPY_CONFS_WS_RCTS_KEY, 90.0F);
        mRatioCandWordSpace = mSharedPref.getFloat(ANDPY_CONFS_WS_RCWS_KEY, 20.0F);
        m9Qwerty = mSharedPref.getBoolean(ANDPY_CONFS_9QWERTY_KEY, false);
        mVersion = mSharedPref.getFloat(ANDPY_CONFS_VERSION_KEY, 0.0F);
        mSetPhonePermission = mSharedPref.getBoolean(ANDPY_CONFS_SETPHONEPERMISSION_KEY, false);
    }

    public static boolean get9Qwerty() {return m9Qwerty;}

    public static boolean getCTBackup() {return mCTBackup;}

    public static boolean getCandStyle() {return mCandStyle;}

    public static int getHelp() {return mHelp;}

    public static int getImeSet() {return mImeSet;}

    /** 获得ImeSettings类的实例ImeSettings。*/
    public static ImeSettings getInstance(SharedPreferences sp) {
        // The preferences argument is used only when no instance exists; later calls return the
        // existing one and ignore it.
        if (mInstance == null) {
            mInstance = new ImeSettings(sp);
        }
        // Each call counts one reference that releaseInstance must give back before the instance
        // is dropped.
        ++mRefCount;
        return mInstance;
    }

    /** get/set KeySound是调用接口（KeySound：按键声音）*/
    public static boolean getKeySound() {return (mImeSet & IMESET_KEYSOUND) > 0;}

    /**
     * Phone-permission flag loaded from preferences; setPhonePermission commits a change at once
     * as kind 4 of writeBackSingle.
     */
    public static boolean getPhonePermission() {return mSetPhonePermission;}

    /** 图片皮肤设定*/
    public static int getPictureInfoDX() {return mDXPicture;}

    /** 图片皮肤设定*/
    public static int getPictureInfoDY() {return mDYPicture;}

    /** 图片皮肤设定*/
    public static String getPictureInfoPath() {return mPathPicture;}

    /** 图片皮肤设定*/
    public static int getPictureInfoX() {return mXPicture;}

    /** 图片皮肤设定*/
    public static int getPictureInfoY() {return mYPicture;}

    /** get/set Prediction是调用接口（Prediction：联想）*/
    public static boolean getPrediction() { return (mImeSet & IMESET_PREDICTION) > 0; }

    /**
     * Storage-permission flag lives only in memory and starts as true whenever the class is
     * loaded.
     */
    public static boolean getStoragePermission() {return mStoragePermission;}

    public static float getVersion() { return mVersion; }

    /** get/set vibrate是调用接口（vibrate：振动）*/
    public static boolean getVibrate() {
        // The answer is the IMESET_VIBRATE bit (64) of mImeSet, so it follows setImeSet; the
        // separate mVibrate field that setVibrate changes does not enter into it.
        return (mImeSet & IMESET_VIBRATE) > 0;
    }

    public static int getWSCANDBKColor() {return mCANDBKColor;}

    public static int getWSCANDBKTransparency() {return mCANDBKTransparency;}

    public static float getWSRatioCandTextSize() {return mRatioCandTextSize;}

    public static float getWSRatioCandWordSpace() {return mRatioCandWordSpace;}

    public static int getWSSKBBKColor() {return mSKBBKColor;}

    public static int getWSSKBBKTransparency() {return mSKBBKTransparency;}

    public static int getWSSKBTransparency() {return mSKBTransparency;}

    public static int getWSSet() { return mWSSet; }

    /**
     * Gives back one reference taken by getInstance.
     */
    public static void releaseInstance() {
        --mRefCount;
        // At zero only the instance reference is cleared; the static settings and mSharedPref keep
        // their values, and the next getInstance builds a new instance that reloads them from its
        // preferences.
        if (mRefCount == 0) {
            mInstance = null;
        }
    }

    /**
     * A change is committed at once as kind 2 of writeBackSingle.
     */
    public static void set9Qwerty(boolean bQwerty) {
        if (m9Qwerty == bQwerty) {
            return;
        }
        m9Qwerty = bQwerty;
        writeBackSingle(2);
    }

    /**
     * Changes only memory; kind 1 of writeBackSingle is what stores this flag.
     */
    public static void setCTBackup(boolean bBackup) {
        if(mCTBackup==bBackup) {
            return ;
        }
        mCTBackup = bBackup;
    }

    /**
     * Memory-only flag with no preference key.
     */
    public static void setCandStyle(boolean bStyle) {
        if(mCandStyle==bStyle) {
            return ;
        }
        mCandStyle = bStyle;
    }

    /**
     * Memory-only help value with no preference key.
     */
    public static void setHelp(int mh) {
        if(mHelp==mh)
        {
            return ;
        }
        mHelp = mh;
    }

    /**
     * A changed value is stored by writeBack, which also commits the vibrate, key-sound and
     * prediction booleans in the same edit.
     */
    public static void setImeSet(int imeSet) {
        if (mImeSet == imeSet) {
            return;
        }
        mImeSet = imeSet;
        writeBack();
    }

    /**
     * Changes only memory; the value reaches storage at the next writeBack, under the Sound key,
     * while getKeySound reads the IMESET_KEYSOUND bit instead.
     */
    public static void setKeySound(boolean bSound) {
        if (mKeySound == bSound) {
            return;
        }
        mKeySound = bSound;
    }

    public static void setPhonePermission(boolean bPhonePermission) {
        if (mSetPhonePermission == bPhonePermission) {
            return;
        }
        mSetPhonePermission = bPhonePermission;
        writeBackSingle(4);
    }

    /**
     * Memory only until writeBack stores it under the Prediction key; getPrediction reads the
     * IMESET_PREDICTION bit instead.
     */
    public static void setPrediction(boolean bPrediction) {
        if(mPrediction==bPrediction)
        {
            return;
        }
        mPrediction = bPrediction;
    }

    /** 皮肤设定回写*/
    public static void setSkins(int nWSSet, int nSKBBKColor, int nSKBBKTransparency, int nSKBTransparency
                , int nCANDBKColor, int nCANDBKTransparency) {

        // No change check and no commit: these values reach storage only when writeWinStyleInfo
        // runs.
        mWSSet = nWSSet;
        mSKBBKColor = nSKBBKColor;
        mSKBBKTransparency = nSKBBKTransparency;
        mSKBTransparency = nSKBTransparency;
        mCANDBKColor = nCANDBKColor;
        mCANDBKTransparency = nCANDBKTransparency;
    }

    public static void setStoragePermission(boolean bStoragePermission) {
        if(mStoragePermission==bStoragePermission)
        {
            return;
        }
        mStoragePermission = bStoragePermission;
    }

    /** 皮肤设定回写*/
    public static void setTypeFace(float aRatioCandTextSize, float aRatioCandWordSpace) {

        // Sets both ratios and marks mCandStyle true without storing anything; writeWinStyleInfo
        // saves the ratios.
        mRatioCandTextSize = aRatioCandTextSize;
        mRatioCandWordSpace = aRatioCandWordSpace;
        mCandStyle = true;
    }

    /**
     * Floats are compared exactly, so any different value, however small the difference, is
     * committed at once as kind 3 of writeBackSingle.
     */
    public static void setVersion(float bVersion) {
        if (mVersion == bVersion) {
            return;
        }
        mVersion = bVersion;
        writeBackSingle(3);
    }

    /**
     * Memory only until writeBack stores it under the Vibrate key.
     */
    public static void setVibrate(boolean bVibrate) {
        if (mVibrate == bVibrate) {
            return;
        }
        mVibrate = bVibrate;
    }

    /** 回写设置*/
    public static void writeBack() {
        // Requires getInstance to have run, since mSharedPref is null before that; commit writes
        // synchronously and its boolean result is ignored.
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putBoolean(ANDPY_CONFS_VIBRATE_KEY, mVibrate);
        editor.putBoolean(ANDPY_CONFS_KEYSOUND_KEY, mKeySound);
        editor.putBoolean(ANDPY_CONFS_PREDICTION_KEY, mPrediction);
        editor.putInt(ANDPY_CONFS_IMESET_KEY, mImeSet);
        editor.commit();
    }

    /**
     * Commits one field chosen by nKind: 1 code-table backup, 2 9Qwerty, 3 version, 4 phone
     * permission.
     */
    public static void writeBackSingle(int nKind) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        switch (nKind) {
            case 1://备份
            {
                editor.putBoolean(ANDPY_CONFS_CODETABLE_BACKUP_KEY, mCTBackup);
            }
            break;
            case 2://9_Qwerty
            {
                editor.putBoolean(ANDPY_CONFS_9QWERTY_KEY, m9Qwerty);
            }
            break;
            case 3://版本
            {
                editor.putFloat(ANDPY_CONFS_VERSION_KEY, mVersion);
            }
            break;
            case 4://SetPhonePermission
            {
                editor.putBoolean(ANDPY_CONFS_SETPHONEPERMISSION_KEY, mSetPhonePermission);
            }
            break;
            // Any other kind adds nothing, so an empty edit is committed.
            default: {
            }
        }
        editor.commit();
    }

    /** 图片皮肤设定项相关设定*/
    public static void writePictureInfo(String PathPicture, int XPicture, int YPicture, int dxPicture, int dyPicture) {
        // Stores all five picture values and updates the in-memory copies in the same call, so the
        // getters match storage right after it returns.
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putString(ANDPY_CONFS_PICTURE_PATH_KEY, PathPicture);
        editor.putInt(ANDPY_CONFS_PICTURE_X_KEY, XPicture);
        editor.putInt(ANDPY_CONFS_PICTURE_Y_KEY, YPicture);
        editor.putInt(ANDPY_CONFS_PICTURE_DX_KEY, dxPicture);
        editor.putInt(ANDPY_CONFS_PICTURE_DY_KEY, dyPicture);

        mPathPicture = PathPicture;
        mXPicture = XPicture;
        mYPicture = YPicture;
        mDXPicture = dxPicture;
        mDYPicture = dyPicture;
        // A non-null path turns on WS_PICTURESKIN in memory only; a null path leaves the bit as it
        // was, and mWSSet is stored by writeWinStyleInfo, not here.
        if(mPathPicture != null) {
            mWSSet |= WS_PICTURESKIN;
        }
        editor.commit();
    }

    /** 皮肤设定回写*/
    public static void writeWinStyleInfo() {
        // Saves every skin-style value set by setSkins, setTypeFace and writePictureInfo in one
        // commit.
        SharedPreferences.Editor editor = mSharedPref.edit();

        editor.putInt(ANDPY_CONFS_WS_SET_KEY, mWSSet);
        editor.putInt(ANDPY_CONFS_WS_SKBBKC_KEY, mSKBBKColor);
        editor.putInt(ANDPY_CONFS_WS_SKBBKT_KEY, mSKBBKTransparency);
        editor.putInt(ANDPY_CONFS_WS_SKBT_KEY, mSKBTransparency);
        editor.putInt(ANDPY_CONFS_WS_CANDBKC_KEY, mCANDBKColor);
        editor.putInt(ANDPY_CONFS_WS_CANDBKT_KEY, mCANDBKTransparency);
        editor.putFloat(ANDPY_CONFS_WS_RCTS_KEY, mRatioCandTextSize);
        editor.putFloat(ANDPY_CONFS_WS_RCWS_KEY, mRatioCandWordSpace);
        editor.commit();
    }
}
