/*
 * Copies the plugin's title-bar images into the host's files directory and registers for the
 * plugin's help broadcast. Only then does it create the plugin inside itself, so both the images
 * and the receiver are ready when the plugin builds its title bar.
 */
package com.tellatra.agecalc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stands in for the toolbox app, which is not part of this project: a host activity that loads
 * AgecalcActivity as a plugin, keeps its title-bar images in its files dir and shows its help.
 */
public class ToolboxHost extends Activity {

    /**
     * Created directly rather than by Android, so it has a host only after setActivity hands it
     * this activity.
     */
    final AgecalcActivity plugin = new AgecalcActivity();

    private final BroadcastReceiver helpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the broadcast's appName as title and its helpText as message in a dialog owned
            // by the host.
            new AlertDialog.Builder(ToolboxHost.this)
                    .setTitle(intent.getStringExtra("appName"))
                    .setMessage(intent.getStringExtra("helpText"))
                    .show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File images = new File(getFilesDir(), plugin.getPluginApkname() + "/res/drawable-xhdpi");
        images.mkdirs();
        try {
            // The source path is relative to the working directory, so the tests must run from the
            // module folder.
            for (File png : new File("src/main/res/drawable-xhdpi").listFiles()) {
                Files.copy(png.toPath(), new File(images, png.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            // onCreate cannot throw IOException, so a failed copy is rethrown unchecked.
            throw new UncheckedIOException(e);
        }
        registerReceiver(helpReceiver, new IntentFilter("tooxbox.action.JUMP_HELP"));

        plugin.setActivity(this);
        Bundle pluginState = new Bundle();
        // The flag travels in the bundle passed to the plugin's onCreate as its saved state.
        pluginState.putBoolean(BaseActivity.EXTRA_START_FROM_TOOLBOX, true);
        plugin.onCreate(pluginState);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, pairing the registration in onCreate.
        unregisterReceiver(helpReceiver);
        super.onDestroy();
    }
}
