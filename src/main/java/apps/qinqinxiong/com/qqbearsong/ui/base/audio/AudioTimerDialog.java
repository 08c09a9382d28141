/*
 * Dialog for choosing the audio play mode held in the static AppConfig.audioPlayMode. It offers
 * seven buttons, one per AudioPlayMode value handled here. Each button, on an actual change,
 * stores its mode, resets AppConfig.playedCount, re-highlights the buttons and sets
 * App.setAutoSaveEnabled. updateButtons highlights the button that matches the stored mode. It
 * runs in onCreate after the buttons are found, and again on start and stop, so the highlight
 * follows changes made elsewhere.
 */
package apps.qinqinxiong.com.qqbearsong.ui.base.audio;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import apps.qinqinxiong.com.qqbearsong.App;
import apps.qinqinxiong.com.qqbearsong.config.AppConfig;
import apps.qinqinxiong.com.qqbearsong.config.AudioPlayMode;

import com.solmetec.apps.qqbearsong.R;

public class AudioTimerDialog extends Dialog {
    private Button btnNoRule;
    private Button btn10m;
    private Button btn20m;
    private Button btn40m;
    private Button btn2s;
    private Button btn5s;
    private Button btn10s;

    public AudioTimerDialog(Context context) {
        super(context, R.style.QQXDialogAnimation);
    }

    /**
     * Highlights exactly one button, the one matching AppConfig.audioPlayMode, and dims the other
     * six. A mode without a case here leaves every button as it was. Needs the buttons found in
     * onCreate, so it must not run before that.
     */
    private void updateButtons() {
        switch (AppConfig.audioPlayMode) {
            case E_NO_RULE:
                setButtonState(btnNoRule, true);
                setButtonState(btn10m, false);
                setButtonState(btn20m, false);
                setButtonState(btn40m, false);
                setButtonState(btn2s, false);
                setButtonState(btn5s, false);
                setButtonState(btn10s, false);
                break;
            case E_10M:
                setButtonState(btnNoRule, false);
                setButtonState(btn10m, true);
                setButtonState(btn20m, false);
                setButtonState(btn40m, false);
                setButtonState(btn2s, false);
                setButtonState(btn5s, false);
                setButtonState(btn10s, false);
                break;
            case E_20M:
                setButtonState(btnNoRule, false);
                setButtonState(btn10m, false);
                setButtonState(btn20m, true);
                setButtonState(btn40m, false);
                setButtonState(btn2s, false);
                setButtonState(btn5s, false);
                setButtonState(btn10s, false);
                break;
            case E_40M:
                setButtonState(btnNoRule, false);
                setButtonState(btn10m, false);
                setButtonState(btn20m, false);
                setButtonState(btn40m, true);
                setButtonState(btn2s, false);
                setButtonState(btn5s, false);
                setButtonState(btn10s, false);
                break;
            case E_2S:
                setButtonState(btnNoRule, false);
                setButtonState(btn10m, false);
                setButtonState(btn20m, false);
                setButtonState(btn40m, false);
                setButtonState(btn2s, true);
                setButtonState(btn5s, false);
                setButtonState(btn10s, false);
                break;
            case E_5S:
                setButtonState(btnNoRule, false);
                setButtonState(btn10m, false);
                setButtonState(btn20m, false);
                setButtonState(btn40m, false);
                setButtonState(btn2s, false);
                setButtonState(btn5s, true);
                setButtonState(btn10s, false);
                break;
            case E_10S:
                setButtonState(btnNoRule, false);
                setButtonState(btn10m, false);
                setButtonState(btn20m, false);
                setButtonState(btn40m, false);
                setButtonState(btn2s, false);
                setButtonState(btn5s, false);
                setButtonState(btn10s, true);
                break;
        }
    }

    /**
     * The highlighted state uses seg_high_color with the _high background; the dimmed state uses
     * video_item_sub_title with the normal background. Colours come from the application's
     * resources, not the dialog's context.
     */
    private void setButtonState(Button btn, boolean high) {
        if (high) {
            btn.setTextColor(App.getAppInstance().getResources().getColor(R.color.seg_high_color));
            btn.setBackgroundResource(R.drawable.btn_audiotimmer_high);
        } else {
            btn.setTextColor(App.getAppInstance().getResources().getColor(R.color.video_item_sub_title));
            btn.setBackgroundResource(R.drawable.btn_audiotimmer_setting);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(true);
        setContentView(R.layout.audio_timmer_layout);

        btnNoRule = (Button) findViewById(R.id.btn_at_norule);
        btn10m = (Button) findViewById(R.id.btn_at_10m);
        btn20m = (Button) findViewById(R.id.btn_at_20m);
        btn40m = (Button) findViewById(R.id.btn_at_40m);
        // The 2S, 5S and 10S buttons are bound to the ids ending in _2a, _5a and _10a.
        btn2s = (Button) findViewById(R.id.btn_at_2a);
        btn5s = (Button) findViewById(R.id.btn_at_5a);
        btn10s = (Button) findViewById(R.id.btn_at_10a);

        btnNoRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the button that is already selected does nothing, so playedCount is
                // reset only when the mode really changes. For example, in E_10M, tapping 20M
                // stores E_20M, sets the count to 0, highlights 20M and leaves auto-save on.
                if (AppConfig.audioPlayMode != AudioPlayMode.E_NO_RULE) {
                    AppConfig.audioPlayMode = AudioPlayMode.E_NO_RULE;
                    // playedCount restarts from zero with every new mode, so no count from the
                    // previous mode carries over.
                    AppConfig.playedCount = 0;
                    updateButtons();
                    App.setAutoSaveEnabled(false);
                }
            }
        });
        btn10m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.audioPlayMode != AudioPlayMode.E_10M) {
                    AppConfig.audioPlayMode = AudioPlayMode.E_10M;
                    AppConfig.playedCount = 0;
                    updateButtons();
                    // Auto-save is turned on only by E_10M, E_20M and E_40M; E_NO_RULE and the
                    // three S modes turn it off.
                    App.setAutoSaveEnabled(true);
                }
            }
        });
        btn20m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.audioPlayMode != AudioPlayMode.E_20M) {
                    AppConfig.audioPlayMode = AudioPlayMode.E_20M;
                    AppConfig.playedCount = 0;
                    updateButtons();
                    App.setAutoSaveEnabled(true);
                }
            }
        });
        btn40m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.audioPlayMode != AudioPlayMode.E_40M) {
                    AppConfig.audioPlayMode = AudioPlayMode.E_40M;
                    AppConfig.playedCount = 0;
                    updateButtons();
                    App.setAutoSaveEnabled(true);
                }
            }
        });
        btn2s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.audioPlayMode != AudioPlayMode.E_2S) {
                    AppConfig.audioPlayMode = AudioPlayMode.E_2S;
                    AppConfig.playedCount = 0;
                    updateButtons();
                    // Same pattern as the other buttons: store the mode, reset the count, refresh
                    // the highlight, then set auto-save, here off.
                    App.setAutoSaveEnabled(false);
                }
            }
        });
        btn5s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.audioPlayMode != AudioPlayMode.E_5S) {
                    AppConfig.audioPlayMode = AudioPlayMode.E_5S;
                    AppConfig.playedCount = 0;
                    updateButtons();
                    App.setAutoSaveEnabled(false);
                }
            }
        });
        btn10s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.audioPlayMode != AudioPlayMode.E_10S) {
                    AppConfig.audioPlayMode = AudioPlayMode.E_10S;
                    AppConfig.playedCount = 0;
                    updateButtons();
                    App.setAutoSaveEnabled(false);
                }
            }
        });

        // Gives the first highlight as soon as the buttons exist, before any tap.
        updateButtons();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the highlight each time the dialog is shown, since another screen may have
        // changed the mode meanwhile.
        updateButtons();
    }

    @Override
    protected void onStop() {
        super.onStop();
        updateButtons();
    }

}
