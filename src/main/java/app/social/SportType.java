/*
 * Describes each bonus type by its key, string resource ids for a title and three texts, and a
 * prio flag. Gson reads and writes the SerializedName value, and every key here matches its
 * annotation text, so getKey returns the same string that appears in JSON. The constructor fixes
 * all fields per constant, and the getters only return them.
 */
package app.social;

import com.google.gson.annotations.SerializedName;
import com.hitperformance.whatsflirt.R;

/**
 * Bonus types with their key and the string resources for title and texts
 */
public enum SportType
{
    /**
     * UNKNOWN uses only the shared generic title and text resources.
     */
    @SerializedName("unknown")UNKNOWN("unknown", R.string.bonus_title, R.string.bonus_text1,
                               R.string.bonus_text2,  R.string.bonus_text3,false),
    /**
     * EASTER and WELCOME are the only constants with a title resource of their own; all the others
     * use bonus_title.
     */
    @SerializedName("easter")EASTER("easter", R.string.bonus_easter_title, R.string.bonus_easter_text1,
                            R.string.bonus_easter_text2, R.string.bonus_text3, true),
    @SerializedName("mothersday")MOTHERSDAY("mothersday", R.string.bonus_title, R.string.bonus_mothersday_text1,
                                     R.string.bonus_mothersday_text2, R.string.bonus_text3, true),
    @SerializedName("pentecost")PENTECOST("pentecost", R.string.bonus_title, R.string.bonus_pentecost_text1,
                                   R.string.bonus_pentecost_text2, R.string.bonus_text3,true),
    @SerializedName("independenceday")INDEPENDENCEDAY("independenceday", R.string.bonus_title, R.string.bonus_indday_text1,
                                               R.string.bonus_indday_text2, R.string.bonus_text3, true),
    @SerializedName("unityday")UNITYDAY("unityday", R.string.bonus_title, R.string.bonus_unityday_text1,
                                 R.string.bonus_unityday_text2, R.string.bonus_text3, true),
    @SerializedName("halloween")HALLOWEEN("halloween", R.string.bonus_title, R.string.bonus_halloween_text1,
                                   R.string.bonus_halloween_text2, R.string.bonus_text3, true),
    @SerializedName("thanksgiving")THANKSGIVING("thanksgiving", R.string.bonus_title, R.string.bonus_thanksgiving_text1,
                                         R.string.bonus_thanksgiving_text2, R.string.bonus_text3, true),
    @SerializedName("christmas")CHRISTMAS("christmas", R.string.bonus_title, R.string.bonus_christmas_text1,
                                  R.string.bonus_christmas_text2, R.string.bonus_text3, true),
    @SerializedName("newyear")NEW_YEAR("newyear", R.string.bonus_title, R.string.bonus_newyear_text1,
                               R.string.bonus_newyear_text2, R.string.bonus_text3, true),
    /**
     * FOOTBALL passes its title resource as text1 and 0 for text2 and text3; 0 is never a valid
     * Android resource id, so for this constant getText2 and getText3 return values that cannot be
     * resolved to a string.
     */
    @SerializedName("football")FOOTBALL("football", R.string.bonus_title, R.string.bonus_football_title,
                                 0, 0, true),
    /**
     * WELCOME has its own title and text1 but reuses the shared text2 and text3 resources.
     */
    @SerializedName("welcome")WELCOME("welcome", R.string.bonus_welcome_title, R.string.bonus_welcome_text1,
                               R.string.bonus_text2, R.string.bonus_text3, false),
    @SerializedName("valentines")VALENTINES("valentines", R.string.bonus_title,R.string.bonus_valentine_text1,
                                     R.string.bonus_valentine_text2,R.string.bonus_text3,true),
    @SerializedName("stpatricksday")PATRICKDAY("stpatricksday", R.string.bonus_title,R.string.bonus_patrickday_text1,
                                        R.string.bonus_patrickday_text2,R.string.bonus_text3,true),
    /**
     * Java identifiers cannot begin with a digit, so the constant name differs from its "99cent"
     * key; CENT99 is the only constant with its own text3, while all others except FOOTBALL use
     * bonus_text3.
     */
    @SerializedName("99cent")CENT99("99cent", R.string.bonus_title, R.string.bonus_99cent_text1,
                               R.string.bonus_99cent_text2, R.string.bonus_99cent_text3, false),
    ;

    /*
    ---------------
    Constructor and Members
    ---------------
     */
    private final String key;
    private final int title;
    private final int text1;
    private final int text2;
    private final int text3;
    /**
     * True for the seasonal and event bonuses, false for UNKNOWN, WELCOME and CENT99.
     */
    private final boolean prio;
    SportType(String key, int title, int text1, int text2, int text3, boolean prio)
    {
        this.key = key;
        this.title = title;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.prio = prio;
    }

    public final String getKey()
    {
        return key;
    }

    public final boolean getPrio()
    {
        return prio;
    }

    public final int getText1()
    {
        return text1;
    }

    public final int getText2()
    {
        return text2;
    }

    public final int getText3()
    {
        return text3;
    }

    public final int getTitle()
    {
        return title;
    }
}
