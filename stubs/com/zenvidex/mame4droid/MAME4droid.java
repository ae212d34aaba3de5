// Stand-in for the MAME4droid emulator engine (not rebuilt here): shows the roms found in the roms folder.
package com.zenvidex.mame4droid;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

public class MAME4droid extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] roms = new File(Environment.getExternalStorageDirectory(), "METALMETALO/roms").list();
        TextView text = new TextView(this);
        text.setText("Roms found: " + (roms == null ? "none" : Arrays.toString(roms)));
        setContentView(text);
    }
}
