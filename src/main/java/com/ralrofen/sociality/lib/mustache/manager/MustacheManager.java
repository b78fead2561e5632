/*
 * Gives the app one shared holder for its lookup tables, each a MustacheBase subclass whose
 * @BindMustacheByName annotation names the data file it reads. init(Context) stores a context, and
 * each getter builds its table on first call, passes that context to the table's init, then caches
 * it in a field so later calls return the same object. Call init before any getter, because a
 * table built earlier keeps the context it got. A few tables override getMustacheData to shorten
 * multi-value results, and the gender table adds membership checks on comma-separated code lists.
 */
package com.ralrofen.sociality.lib.mustache.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.mustache.MustacheBase;
import com.ralrofen.sociality.lib.mustache.MustacheCountry;
import com.ralrofen.sociality.lib.mustache.annotation.BindMustacheByName;

public class MustacheManager {

    /**
     * Volatile so that a thread seeing a non-null value also sees the fully constructed manager,
     * which the unlocked first check in getInstance relies on.
     */
    private static volatile MustacheManager mInstance = null;

    /**
     * Null until init runs; every getter hands this value to a newly built table, so that table's
     * init receives whatever is stored here at that moment.
     */
    private Context mContext;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check under the class lock stops two threads that both saw null from each creating a
     * manager.
     */
    public static MustacheManager getInstance() {
        if (mInstance == null) {
            synchronized (MustacheManager.class) {
                if (mInstance == null) {
                    mInstance = new MustacheManager();
                }
            }
        }
        return mInstance;
    }
    /**
     * Calling init again changes the context only for tables built afterwards; tables already
     * cached are not initialized again.
     */
    public void init(Context context){
        mContext=context;
    }



    public static final String MUTEX_KEY_ONE_TO_ALL = "one_to_all";

    /**
     * 字典的存储类型：数字、文本
     */
    public static final int MUTI_KEY_TYPE_SUM=1;
    /**
     * Storage-type codes for dictionary keys; MustacheDisability passes MUTI_KEY_TYPE_SUM to
     * getKeysByTotal.
     */
    public static final int MUTI_KEY_TYPE_OTHER=2;

    private MustacheActivityPickCategory activityPickCategory;

    /**
     * Suppresses Android lint's ParcelCreator check, which flags a Parcelable class that declares
     * no CREATOR field; none of these subclasses declares one.
     */
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "activity_pick_category.mustache")
    public class MustacheActivityPickCategory extends MustacheBase {
    }

    /**
     * Lazy getter: the first call creates the table and runs init with mContext before returning
     * it, and later calls return the cached instance without calling init again. The getter takes
     * no lock.
     */
    public MustacheActivityPickCategory getActivityPickCategory() {
        if (activityPickCategory == null){
            activityPickCategory = new MustacheActivityPickCategory();
            activityPickCategory.init(mContext);
        }
        return activityPickCategory;
    }

    private MustacheActivityUploadType activityUploadType;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "activity_upload_type.mustache")
    public class MustacheActivityUploadType extends MustacheBase {
    }

    public MustacheActivityUploadType getActivityUploadType() {
        if (activityUploadType == null){
            activityUploadType = new MustacheActivityUploadType();
            activityUploadType.init(mContext);
        }
        return activityUploadType;
    }

    private MustacheBeenPositiveFor beenPositiveFor;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "been_positive_for.mustache")
    public class MustacheBeenPositiveFor extends MustacheBase {
    }

    public MustacheBeenPositiveFor getBeenPositiveFor() {
        if (beenPositiveFor == null){
            beenPositiveFor = new MustacheBeenPositiveFor();
            beenPositiveFor.init(mContext);
        }
        return beenPositiveFor;
    }

    private MustacheBikeType bikeType;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "bike_moto_type.mustache")
    public class MustacheBikeType extends MustacheBase {
    }

    public MustacheBikeType getBikeType() {
        if (bikeType == null){
            bikeType = new MustacheBikeType();
            bikeType.init(mContext);
        }
        return bikeType;
    }

    private MustacheBodyType bodyType;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "body_type.mustache")
    public class MustacheBodyType extends MustacheBase {
    }

    public MustacheBodyType getBodyType() {
        if (bodyType == null){
            bodyType = new MustacheBodyType();
            bodyType.init(mContext);
        }
        return bodyType;
    }

    private MustacheFilterBodyType filterBodyType;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "body_type_filter.mustache")
    public class MustacheFilterBodyType extends MustacheBase {
    }

    public MustacheFilterBodyType getFilterBodyType() {
        if (filterBodyType == null){
            filterBodyType = new MustacheFilterBodyType();
            filterBodyType.init(mContext);
        }
        return filterBodyType;
    }

    private MustacheCarBrand carBrand;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "car_brand.mustache")
    public class MustacheCarBrand extends MustacheBase {
    }

    public MustacheCarBrand getCarBrand() {
        if (carBrand == null){
            carBrand = new MustacheCarBrand();
            carBrand.init(mContext);
        }
        return carBrand;
    }

    /**
     * MustacheCountry carries no binding annotation here, but it is created, initialized and
     * cached the same way as the inner tables.
     */
    private MustacheCountry country;
    public MustacheCountry getCountry() {
        if (country == null){
            country = new MustacheCountry();
            country.init(mContext);
        }
        return country;
    }

    private MustacheDisability disability;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "disability.mustache")
    public class MustacheDisability extends MustacheBase {
        public static final String DISABILITY = "1003";
        /**
         * Overriding widens the base method's protected access to public. Shows a short label
         * instead of the full list: with two or more selected keys it returns the count followed
         * by the R.string.STDs text, with exactly one it returns the first line of the base
         * lookup, and with none it returns an empty string rather than defaultStr.
         */
        @Override
        public String getMustacheData(Integer keys, String sep, String defaultStr) {
            // Keys go in as a string with the SUM storage type, and the result is treated as a
            // comma-separated key list; for example a result of "1,4" gives num 2 and a label of
            // "2 " plus the resource text.
            String sd = getKeysByTotal(""+keys, MustacheManager.MUTI_KEY_TYPE_SUM);
            int num = 0;
            // The empty check matters because "".split(",") yields one element, so without it an
            // empty key list would be counted as one key.
            if (TextUtils.isEmpty(sd)) {
                num = 0;
            } else {
                num = sd.split(",").length;
            }
            String tempDisability="";
            if (num > 1) {
                tempDisability = num + " " + BaseApplication.getInstance().getResources().getString(R.string.STDs);
            } else if(num==1) {
                // The base lookup runs only in this branch; the count branch never calls it, and
                // if it comes back empty the result stays an empty string.
                String data = super.getMustacheData(keys,sep,defaultStr);
                if(!TextUtils.isEmpty(data)){
                    // Only the text before the first newline is kept, so base data "A\nB" becomes
                    // "A"; data with no newline is used whole.
                    int index = data.indexOf("\n");
                    if (index > -1) {
                        tempDisability = data.substring(0, index);
                    } else {
                        tempDisability=data;
                    }
                }
            }
            return tempDisability;
        }
        /**
         * Full, uncollapsed form for one-line display: null keys return defaultStr without any
         * lookup, otherwise every newline in the base result becomes a space, so "A\nB" turns into
         * "A B".
         */
        public String getMustacheDataAll(Integer keys, String sep, String defaultStr) {
            String data=defaultStr;
            if(keys!=null){
                data= super.getMustacheData(keys,sep,defaultStr);
                if(!TextUtils.isEmpty(data)){
                    data = data.replace("\n", " ");
                }
            }
            return data;
        }
    }

    public MustacheDisability getDisability() {
        if (disability == null){
            disability = new MustacheDisability();
            disability.init(mContext);
        }
        return disability;
    }

    private MustacheFilterDisability filterDisability;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "disability_filter.mustache")
    public class MustacheFilterDisability extends MustacheBase {
        /**
         * Stays protected, unlike the public override in MustacheDisability. It ignores the
         * caller's defaultStr and always passes "Other" to the base lookup, so the fallback text
         * is fixed for this table.
         */
        @Override
        protected String getMustacheData(Integer keys, String sep, String defaultStr) {
            return super.getMustacheData(keys, sep, "Other");
        }
    }

    public MustacheFilterDisability getFilterDisability() {
        if (filterDisability == null){
            filterDisability = new MustacheFilterDisability();
            filterDisability.init(mContext);
        }
        return filterDisability;
    }

    private MustacheDistance distance;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "distance.mustache")
    public class MustacheDistance extends MustacheBase {
    }

    public MustacheDistance getDistance() {
        if (distance == null){
            distance = new MustacheDistance();
            distance.init(mContext);
        }
        return distance;
    }

    private MustacheDrinking drinking;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "drinking.mustache")
    public class MustacheDrinking extends MustacheBase {
    }

    public MustacheDrinking getDrinking() {
        if (drinking == null){
            drinking = new MustacheDrinking();
            drinking.init(mContext);
        }
        return drinking;
    }

    private MustacheEducation education;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "education.mustache")
    public class MustacheEducation extends MustacheBase {
    }

    public MustacheEducation getEducation() {
        if (education == null){
            education = new MustacheEducation();
            education.init(mContext);
        }
        return education;
    }

    private MustacheEthnicity ethnicity;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "ethnicity.mustache")
    public class MustacheEthnicity extends MustacheBase {
    }

    public MustacheEthnicity getEthnicity() {
        if (ethnicity == null){
            ethnicity = new MustacheEthnicity();
            ethnicity.init(mContext);
        }
        return ethnicity;
    }

    private MustacheFilterEthnicity filterEthnicity;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "ethnicity_filter.mustache")
    public class MustacheFilterEthnicity extends MustacheBase {
    }

    public MustacheFilterEthnicity getFilterEthnicity() {
        if (filterEthnicity == null){
            filterEthnicity = new MustacheFilterEthnicity();
            filterEthnicity.init(mContext);
        }
        return filterEthnicity;
    }

    private MustacheEyeColor eyeColor;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "eye_color.mustache")
    public class MustacheEyeColor extends MustacheBase {
    }

    public MustacheEyeColor getEyeColor() {
        if (eyeColor == null){
            eyeColor = new MustacheEyeColor();
            eyeColor.init(mContext);
        }
        return eyeColor;
    }

    private MustacheGender gender;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "gender.mustache")
    public class MustacheGender extends MustacheBase {
        /**
         * Single gender codes; the key lists below hold the wider sets of codes that count as
         * male, female or couple, and MALE and FEMALE each appear in their own list.
         */
        public static final int MALE = 2;
        public static final int FEMALE = 1;
        /**
         * Public, non-final fields, so callers can change which codes each check accepts; as
         * given, the three lists share no code, so a code matches at most one of isMale, isFemale
         * and isCouple.
         */
        public String keysOfMale = "2,8,32,128";
        public String keysOfFemale = "1,4,256,512";
        public String keysOfCouple = "16,64";

        /**
         * Both the list and the query are wrapped in commas so only whole entries match: "32"
         * becomes ",32," and is found in ",2,8,32,128,", while "3" becomes ",3," and is not found
         * even though the list contains that digit. A null argument becomes ",null," and returns
         * false.
         */
        public boolean isMale(String gender) {
            return ("," + keysOfMale + ",").contains("," + gender + ",");
        }

        /**
         * Same whole-entry comma match as isMale, run against the female code list.
         */
        public boolean isFemale(String gender) {
            return ("," + keysOfFemale + ",").contains("," + gender + ",");
        }

        /**
         * Same whole-entry comma match, run against the couple list, which holds two codes.
         */
        public boolean isCouple(String gender) {
            return ("," + keysOfCouple + ",").contains("," + gender + ",");
        }
    }

    public MustacheGender getGender() {
        if (gender == null){
            gender = new MustacheGender();
            gender.init(mContext);
        }
        return gender;
    }

    private MustacheMatchGender matchGender;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "match_gender.mustache")
    public class MustacheMatchGender extends MustacheBase {
    }
    public MustacheMatchGender getMatchGender() {
        if (matchGender == null){
            matchGender = new MustacheMatchGender();
            matchGender.init(mContext);
        }
        return matchGender;
    }

    private MustacheHairColor hairColor;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "hair_color.mustache")
    public class MustacheHairColor extends MustacheBase {
    }

    public MustacheHairColor getHairColor() {
        if (hairColor == null){
            hairColor = new MustacheHairColor();
            hairColor.init(mContext);
        }
        return hairColor;
    }

    private MustacheHaveChildren haveChildren;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "have_children.mustache")
    public class MustacheHaveChildren extends MustacheBase {
    }

    public MustacheHaveChildren getHaveChildren() {
        if (haveChildren == null){
            haveChildren = new MustacheHaveChildren();
            haveChildren.init(mContext);
        }
        return haveChildren;
    }

    private MustacheHeight height;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "height.mustache")
    public class MustacheHeight extends MustacheBase {
    }

    public MustacheHeight getHeight() {
        if (height == null){
            height = new MustacheHeight();
            height.init(mContext);
        }
        return height;
    }

    private MustacheIncome income;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "income.mustache")
    public class MustacheIncome extends MustacheBase {
    }

    public MustacheIncome getIncome() {
        if (income == null){
            income = new MustacheIncome();
            income.init(mContext);
        }
        return income;
    }

    private MustacheFilterIncome filterIncome;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "filter_income.mustache")
    public class MustacheFilterIncome extends MustacheBase {
    }

    public MustacheFilterIncome getFilterIncome() {
        if (filterIncome == null){
            filterIncome = new MustacheFilterIncome();
            filterIncome.init(mContext);
        }
        return filterIncome;
    }

    private MustacheLanguage language;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "language.mustache")
    public class MustacheLanguage extends MustacheBase {
        /**
         * Resolved once from the application's resources when the table is constructed, not on
         * each call to getMustacheData.
         */
        public String languagesUnit = BaseApplication.getInstance().getApplicationContext().getResources().getString(R.string.languages);

        /**
         * Overriding widens the base method's protected access to public. If the base result
         * splits into more than one part on commas, it is replaced by the part count and the unit,
         * so "A,B,C" becomes "3 " plus languagesUnit. The split always uses a comma whatever sep
         * is, and empty or single-part results pass through unchanged.
         */
        @Override
        public String getMustacheData(Integer keys, String sep, String defaultStr) {
            String data = super.getMustacheData(keys, sep, defaultStr);
            if (!TextUtils.isEmpty(data)) {
                if (data.split(",").length > 1) {
                    data = data.split(",").length + " " + languagesUnit;
                }
            }
            return data;
        }
        /**
         * 获取完整的语言数据，不折叠为语言数量
         * @param keys 键值
         * @param sep 间隔符
         * @param defaultStr 默认结果
         * @return 结果字符串
         */
        public String getMustacheDataStrAll(Integer keys, String sep, String defaultStr){
            String data = super.getMustacheData(keys, sep, defaultStr);
            return data;
        }
    }

    public MustacheLanguage getLanguage() {
        if (language == null){
            language = new MustacheLanguage();
            language.init(mContext);
        }
        return language;
    }

    private MustacheLookingFor lookingFor;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "looking_for.mustache")
    public class MustacheLookingFor extends MustacheBase {
    }

    public MustacheLookingFor getLookingFor() {
        if (lookingFor == null){
            lookingFor = new MustacheLookingFor();
            lookingFor.init(mContext);
        }
        return lookingFor;
    }

    private MustacheNetWorth netWorth;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "net_worth.mustache")
    public class MustacheNetWorth extends MustacheBase {
    }

    public MustacheNetWorth getNetWorth() {
        if (netWorth == null){
            netWorth = new MustacheNetWorth();
            netWorth.init(mContext);
        }
        return netWorth;
    }

    private MustacheHavePets havePets;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "have_pets.mustache")
    public class MustacheHavePets extends MustacheBase {
    }

    public MustacheHavePets getHavePets() {
        if (havePets == null){
            havePets = new MustacheHavePets();
            havePets.init(mContext);
        }
        return havePets;
    }

    private MustacheOccupation occupation;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "occupation.mustache")
    public class MustacheOccupation extends MustacheBase {
    }

    public MustacheOccupation getOccupation() {
        if (occupation == null){
            occupation = new MustacheOccupation();
            occupation.init(mContext);
        }
        return occupation;
    }

    private MustacheOnOffline onOffline;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "on_offline.mustache")
    public class MustacheOnOffline extends MustacheBase {
        /**
         * Status codes are declared as strings, unlike the int gender codes, so they compare with
         * equals rather than ==.
         */
        public static final String ONLINE = "1";
        public static final String OFFLINE = "2";
    }

    public MustacheOnOffline getOnOffline() {
        if (onOffline == null){
            onOffline = new MustacheOnOffline();
            onOffline.init(mContext);
        }
        return onOffline;
    }

    private MustachePolitical political;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "political.mustache")
    public class MustachePolitical extends MustacheBase {
    }

    public MustachePolitical getPolitical() {
        if (political == null){
            political = new MustachePolitical();
            political.init(mContext);
        }
        return political;
    }

    private MustacheRelationshipStatus relationshipStatus;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "relationship_status.mustache")
    public class MustacheRelationshipStatus extends MustacheBase {
    }

    public MustacheRelationshipStatus getRelationshipStatus() {
        if (relationshipStatus == null){
            relationshipStatus = new MustacheRelationshipStatus();
            relationshipStatus.init(mContext);
        }
        return relationshipStatus;
    }

    private MustacheReligion religion;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "religion.mustache")
    public class MustacheReligion extends MustacheBase {
    }

    public MustacheReligion getReligion() {
        if (religion == null){
            religion = new MustacheReligion();
            religion.init(mContext);
        }
        return religion;
    }

    private MustacheSmoking smoking;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "smoking.mustache")
    public class MustacheSmoking extends MustacheBase {
    }

    public MustacheSmoking getSmoking() {
        if (smoking == null){
            smoking = new MustacheSmoking();
            smoking.init(mContext);
        }
        return smoking;
    }

    private MustacheFilterSmoking filterSmoking;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "smoking_filter.mustache")
    public class MustacheFilterSmoking extends MustacheBase {
    }

    public MustacheFilterSmoking getFilterSmoking() {
        if (filterSmoking == null){
            filterSmoking = new MustacheFilterSmoking();
            filterSmoking.init(mContext);
        }
        return filterSmoking;
    }

    private MustacheWantChildren wantChildren;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "want_children.mustache")
    public class MustacheWantChildren extends MustacheBase {
    }

    public MustacheWantChildren getWantChildren() {
        if (wantChildren == null){
            wantChildren = new MustacheWantChildren();
            wantChildren.init(mContext);
        }
        return wantChildren;
    }

    private MustacheWeight weight;
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "weight.mustache")
    public class MustacheWeight extends MustacheBase {
    }

    public MustacheWeight getWeight() {
        if (weight == null){
            weight = new MustacheWeight();
            weight.init(mContext);
        }
        return weight;
    }

    private MustacheSortby sortby;
    /**
     * Last table, bound to its sort data file the same way; its getter below follows the same
     * build-once, cache-forever pattern as every other table here.
     */
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "sortby.mustache")
    public class MustacheSortby extends MustacheBase {
    }

    public MustacheSortby getSortby() {
        if (sortby == null){
            sortby = new MustacheSortby();
            sortby.init(mContext);
        }
        return sortby;
    }
}
