package XXXX.XXXXXX.XXXXX.XXXXXXX;

import com.ralmevia.unique.wallpaper.MyApp;
import com.ralmevia.unique.wallpaper.R;

/**
 * The key sent with every server call, read from the server_key setting.
 */
public class TokenProvider {
    public static String token() {
        return MyApp.getAppContext().getString(R.string.server_key);
    }
}
