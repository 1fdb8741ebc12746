/*
 * Maps hazard sign names to drawable resource ids by pairing two parallel arrays index by index.
 * getSignsPicture rebuilds the map on every call, trims the name it is given, and returns the
 * matching id or 0 when the name is unknown.
 */
package org.daldevia.android.zebraprofi.help;

import java.util.HashMap;

import org.daldevia.android.zebraprofi.R;

public class SignsHelper {
    /**
     * Entry i here pairs with entry i of dangerSingsImage. Both arrays hold 32 items, and their
     * order must stay aligned, or names will map to the wrong picture.
     */
    private static String[] dangerSings = {
            "1", "1.4", "1.5", "1.6", "2.1",
            "2.1w", "2.2", "2.2w", "2.3", "3",
            "3w", "4.1", "4.2", "4.3", "4.3w",
            "5.1", "5.2", "5.2w", "6.1", "6.2",
            "7a", "7b", "7c", "7d", "7e",
            "8", "9", "etiket_11", "izkliucheni_kolichestva", "ogranicheni_kolichestva",
            "okolona_sreda", "povishena_temperatura"
    };

    private static int[] dangerSingsImage = {
            R.drawable.etiket_1, R.drawable.etiket_1_4, R.drawable.etiket_1_5, R.drawable.etiket_1_6, R.drawable.etiket_2_1,
            R.drawable.etiket_2_1_w, R.drawable.etiket_2_2, R.drawable.etiket_2_2_w, R.drawable.etiket_2_3, R.drawable.etiket_3,
            R.drawable.etiket_3_w, R.drawable.etiket_4_1, R.drawable.etiket_4_2, R.drawable.etiket_4_3, R.drawable.etiket_4_3_w,
            R.drawable.etiket_5_1, R.drawable.etiket_5_2, R.drawable.etiket_5_2_w, R.drawable.etiket_6_1, R.drawable.etiket_6_2,
            R.drawable.etiket_7a, R.drawable.etiket_7b, R.drawable.etiket_7c, R.drawable.etiket_7d, R.drawable.etiket_7e,
            R.drawable.etiket_8, R.drawable.etiket_9, R.drawable.etiket_11, R.drawable.izkliucheni_kolichestva, R.drawable.ogranicheni_kolichestva,
            R.drawable.okolona_sreda, R.drawable.povishena_temperatura
    };

    /**
     * Builds a new map on each call, so callers may change the returned map freely. The loop runs
     * over the names' length, so the image array must be at least as long as the names array.
     */
    public static HashMap<String, Integer> getDangerSingsPictures() {
        HashMap<String, Integer> singsMap = new HashMap<>();
        for(int i = 0; i < dangerSings.length; i++) {
            singsMap.put(dangerSings[i].trim(), dangerSingsImage[i]);
        }

        return singsMap;
    }

    public static int getSignsPicture(String name) {
        HashMap<String, Integer> singsMap = getDangerSingsPictures();
        // The argument is trimmed before lookup, so " 2.1w " finds the entry for "2.1w". A null
        // name throws. A miss returns 0, which is never a valid resource id, so callers can test
        // for it.
        if(singsMap.containsKey(name.trim())) {
            return singsMap.get(name.trim());
        } else {
            return 0;
        }
    }
}
