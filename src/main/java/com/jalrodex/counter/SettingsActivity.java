/*
 * Builds the settings screen by wiring one click handler per row. Each on/off toggle draws its
 * first image from a flag in SettingsStore, then on each tap flips both the stored flag and the
 * image. Wiping and exporting each build a new CounterStore over a CounterDatabase, using the
 * default counter name resource. Sending the install file copies the app's installed APK into
 * app-specific external storage on an IO thread, then shares it through FileProvider on the main
 * thread. The window is kept awake while this screen is open.
 */
package com.jalrodex.counter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.counter.dialog.ResetValueDialog;
import com.jalrodex.counter.data.CounterDatabase;
import com.jalrodex.counter.storage.CounterStore;
import com.jalrodex.counter.utils.PrivacyActivity;
import com.jalrodex.counter.utils.UserClauseActivity;
import com.jalrodex.counter.utils.ShareUtils;
import com.jalrodex.counter.utils.SettingsStore;
import com.jalrodex.counter.utils.CommonUtils;
import com.jalrodex.counter.utils.FileUtils;

import java.io.File;
import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SettingsActivity extends Activity {

  private ImageView backButton;
  private RelativeLayout removeAllButton;
  private RelativeLayout exportButton;
  private RelativeLayout feedbackButton;
  private RelativeLayout resetButton;
  private RelativeLayout sendButton;
  private ImageView soundToggle;
  private ImageView shakeToggle;
  private ImageView hardwareToggle;
  private ImageView clickToggle;
  private ImageView keepScreenOnToggle;
  private SettingsStore settings = null;
  private TextView resetDescView;

  /**
   * Asks before wiping. Only the positive button resets the counters; cancel just dismisses the
   * dialog.
   */
  private void showWipeConfirmation() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(R.string.settings_wipe_confirmation);
    builder.setPositiveButton(R.string.settings_wipe_confirmation_yes, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface vi, int which) {
        // A fresh store is built for this one action rather than kept in a field.
        CounterStore store = new CounterStore(SettingsActivity.this, new CounterDatabase(SettingsActivity.this), (String) getResources().getText(R.string.default_counter_name));
        store.resetCounters();
        // After the reset, the stored active counter is set to the same default name that was
        // given to the store, so the list's highlight has a counter to match.
        settings.setActiveCounter((String) getResources().getText(R.string.default_counter_name));

        Toast.makeText(getBaseContext(), getResources().getText(R.string.toast_wipe_success), Toast.LENGTH_SHORT).show();
      }
    });
    builder.setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.create().show();
  }

  /**
   * The CSV goes out as EXTRA_TEXT in the intent, not as an attached file. An IOException from
   * exportCounters is thrown on to the click handler, which shows a toast instead.
   */
  private void exportCounters() throws IOException {
    Intent sendIntent = new Intent();
    // The store is built with the same arguments as in the wipe handler.
    CounterStore counterStore = new CounterStore(this, new CounterDatabase(this), (String) getResources().getText(R.string.default_counter_name));

    sendIntent.setAction(Intent.ACTION_SEND);
    sendIntent.putExtra(Intent.EXTRA_TEXT, counterStore.exportCounters());
    sendIntent.setType("text/csv");
    startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.settings_export_title)));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set whether or not the keep-on setting is enabled, so this screen itself always stays awake.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.settings);

    // The same SettingsStore name is used by the list adapter, so both read and write the same
    // stored values.
    settings = new SettingsStore(this, "jishuqi");

    // Top menu bar
    backButton = findViewById(R.id.back);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    // Remove all
    removeAllButton = findViewById(R.id.setting_removeall);
    removeAllButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View vi) {
        showWipeConfirmation();
      }
    });

    // Export
    exportButton = findViewById(R.id.setting_export);
    exportButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View vi) {
        try {
          exportCounters();
        } catch (IOException ex) {
          Toast.makeText(getBaseContext(), getResources().getText(R.string.toast_unable_to_export), Toast.LENGTH_SHORT).show();
        }
      }
    });

    /*
 * 重置计数设置
 */
    resetDescView = findViewById(R.id.tv_reset_desc);
    // Shows the stored reset value when the screen opens.
    resetDescView.setText(String.valueOf(settings.getReset()));
    resetButton = findViewById(R.id.setting_reset);
    resetButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog starts from the stored value; its callback only updates the label shown here.
        new ResetValueDialog(SettingsActivity.this).build(settings.getReset()).show(new ResetValueDialog.ResetValueListener() {
          @Override
          public void onValueSet(int value) {
            resetDescView.setText(String.valueOf(value));
          }
        });
      }
    });
    // Sound toggle
    soundToggle = findViewById(R.id.toggle_volume);
    // Every toggle below follows this pattern. A tap checks the stored flag, not the image, to
    // decide the new state. Example: sound stored false shows toggle_off; one tap draws toggle_on
    // and stores true; a second tap draws toggle_off and stores false.
    if (settings.isSound() == false) {
      soundToggle.setBackgroundResource(R.drawable.toggle_off);
    } else {
      soundToggle.setBackgroundResource(R.drawable.toggle_on);
    }
    soundToggle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View vi) {
        if (settings.isSound() == false) {
          soundToggle.setBackgroundResource(R.drawable.toggle_on);
          settings.setSound(true);
        } else {
          soundToggle.setBackgroundResource(R.drawable.toggle_off);
          settings.setSound(false);
        }
      }
    });
    // Shake toggle
    shakeToggle = findViewById(R.id.toggle_shake);
    // Same pattern, for the shake flag.
    if (settings.isShake() == false) {
      shakeToggle.setBackgroundResource(R.drawable.toggle_off);
    } else {
      shakeToggle.setBackgroundResource(R.drawable.toggle_on);
    }
    shakeToggle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View vi) {
        if (settings.isShake() == false) {
          shakeToggle.setBackgroundResource(R.drawable.toggle_on);
          settings.setShake(true);
        } else {
          shakeToggle.setBackgroundResource(R.drawable.toggle_off);
          settings.setShake(false);
        }
      }
    });

    // Hardware key toggle
    hardwareToggle = findViewById(R.id.toggle_hardware);
    // Same pattern, for the hardware key flag.
    if (settings.isHardware() == false) {
      hardwareToggle.setBackgroundResource(R.drawable.toggle_off);
    } else {
      hardwareToggle.setBackgroundResource(R.drawable.toggle_on);
    }
    hardwareToggle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View vi) {
        if (settings.isHardware() == false) {
          hardwareToggle.setBackgroundResource(R.drawable.toggle_on);
          settings.setHardware(true);
        } else {
          hardwareToggle.setBackgroundResource(R.drawable.toggle_off);
          settings.setHardware(false);
        }
      }
    });

    // Click toggle
    clickToggle = findViewById(R.id.toggle_click);
    // Same pattern, for the click flag.
    if (settings.isClick() == false) {
      clickToggle.setBackgroundResource(R.drawable.toggle_off);
    } else {
      clickToggle.setBackgroundResource(R.drawable.toggle_on);
    }
    clickToggle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View vi) {
        if (settings.isClick() == false) {
          clickToggle.setBackgroundResource(R.drawable.toggle_on);
          settings.setClick(true);
        } else {
          clickToggle.setBackgroundResource(R.drawable.toggle_off);
          settings.setClick(false);
        }
      }
    });

    // Toggle keep sreen on
    keepScreenOnToggle = findViewById(R.id.toggle_keepon);
    // Same pattern, for the keep-on flag. Changing it here does not alter the window flag set
    // above.
    if (settings.isKeepOn() == false) {
      keepScreenOnToggle.setBackgroundResource(R.drawable.toggle_off);
    } else {
      keepScreenOnToggle.setBackgroundResource(R.drawable.toggle_on);
    }
    keepScreenOnToggle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View vi) {
        if (settings.isKeepOn() == false) {
          keepScreenOnToggle.setBackgroundResource(R.drawable.toggle_on);
          settings.setKeepOn(true);
        } else {
          keepScreenOnToggle.setBackgroundResource(R.drawable.toggle_off);
          settings.setKeepOn(false);
        }
      }
    });


    /**
     * 发送安装文件
     */
    sendButton = findViewById(R.id.setting_send);
    sendButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Shown before the file work starts. It is dismissed in the handler that receives the
        // file, or in the one that receives a failure.
        final ProgressDialog progressDialog = new ProgressDialog(SettingsActivity.this);
        progressDialog.setMessage("正在准备文件...");
        progressDialog.show();

        // subscribe runs on an IO thread because of subscribeOn, and both consumers run on the
        // main thread because of observeOn, so the dialog and toasts are touched only from the
        // main thread.
        Observable.create(new ObservableOnSubscribe<File>() {
          @Override
          public void subscribe(ObservableEmitter<File> e) throws IOException {

            File from = null;
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = null;
            // The package's own name is looked up. A NameNotFoundException is printed and
            // swallowed, which leaves from null.
            try {
              packageInfo = pm.getPackageInfo(getApplication().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e1) {
              e1.printStackTrace();
            }
            if (packageInfo != null)
              from = new File(packageInfo.applicationInfo.sourceDir);
            // The target is apk/ followed by the app_name string and ".apk", under the app's
            // external files directory.
            File to = new File(getExternalFilesDir(null), "apk/" + getResources().getString(R.string.app_name) + ".apk");
            // An earlier copy is removed first, and the apk directory is created on first use, so
            // copyFile always writes into a present directory.
            if (to.exists())
              to.delete();
            if (!to.getParentFile().exists()) {
              to.getParentFile().mkdirs();
            }
            FileUtils.copyFile(from, to);
            // One file is emitted, then the stream completes. An IOException thrown by copyFile
            // reaches the error consumer instead.
            e.onNext(to);
            e.onComplete();
          }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
          @Override
          public void accept(File file) {
            progressDialog.dismiss();
            // Nothing is shared and no toast appears if the file is null or missing.
            if (file != null && file.exists()) {
              // The authority is the package name plus ".myprovider". FileProvider only returns a
              // URI when that authority matches a provider declared in the manifest.
              Uri uri = FileProvider.getUriForFile(SettingsActivity.this, getApplication().getPackageName() + ".myprovider", file);
              // A false return from shareFile leads to a toast saying no app can take the share.
              if (!ShareUtils.shareFile(SettingsActivity.this, uri)) {
                Toast.makeText(SettingsActivity.this, "无可提供分享功能的应用", Toast.LENGTH_SHORT).show();
              }
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) {
            // A failed copy, such as unwritable storage, also ends the progress dialog.
            progressDialog.dismiss();
            Toast.makeText(SettingsActivity.this, "安装文件准备失败", Toast.LENGTH_SHORT).show();
          }
        });
      }
    });

    // Opens the feedback screen on every tap, with no guard against repeated taps.
    feedbackButton = findViewById(R.id.setting_feedback);
    feedbackButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View vi) {
        startActivity(new Intent(SettingsActivity.this, FeedbackActivity.class));
      }
    });
    // Each tap opens PrivacyActivity.
    TextView privacy = findViewById(R.id.privacy_btn);
    privacy.setLinksClickable(true);
    privacy.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(SettingsActivity.this, PrivacyActivity.class);
        startActivity(intent);
      }
    });

    TextView useClause = findViewById(R.id.clause_btn);
    useClause.setLinksClickable(true);
    useClause.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The clause screen is opened only when isRapidClick returns false; the privacy button
        // above has no such check.
        if (!CommonUtils.isRapidClick()) {
          Intent intent = new Intent(SettingsActivity.this, UserClauseActivity.class);
          startActivity(intent);
        }
      }
    });
  }

}
