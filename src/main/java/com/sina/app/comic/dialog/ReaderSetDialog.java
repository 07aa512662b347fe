/*
 * Reader settings panel. A seek bar reads and writes screen brightness, and a radio group switches
 * between scroll and pager reading modes, with the choice saved to ComicSettings. The mode group
 * is hidden in landscape. Choosing a mode notifies the host's ModeChangeListener and closes the
 * panel. The help button closes this panel and opens ReaderHelpDialog.
 */
package com.sina.app.comic.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.app.comic.utils.ComicSettings;
import com.sina.app.comicreader.util.DeviceLimits;
import com.vdm.app.comic.R;

public class ReaderSetDialog extends BaseDialog implements SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.viewEmpty)
    View mViewEmpty;
    @BindView(R.id.seekBar)
    SeekBar mSeekBar;
    @BindView(R.id.radioGroup)
    RadioGroup mRadioGroup;
    @BindView(R.id.textMode)
    TextView mTextMode;
    @BindView(R.id.groupMode)
    LinearLayout mGroupMode;
    @BindView(R.id.btnHelp)
    Button mBtnHelp;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_reader_setting;
    }

    @Override
    protected void initView(View view) {


        // The stored value and the seek bar share a 0 to 1 scale. For example, 0.5 with a max of
        // 100 gives progress 50.
        float v = ComicSettings.getScreenBrightness();
        // a negative stored value means none was saved; use the current screen brightness
        v = v >= 0 ? v : DeviceLimits.getScreenBrightness(getActivity());
        mSeekBar.setProgress((int) (v * mSeekBar.getMax()));
        // Attached after setProgress, so the initial value does not trigger onProgressChanged and
        // is not written back.
        mSeekBar.setOnSeekBarChangeListener(this);

        // Scroll is checked only in portrait with saved mode 1; landscape or any other saved mode
        // shows pager.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                && ComicSettings.getComicMode() == 1) {
            mRadioGroup.check(R.id.radioScroll);
            mTextMode.setText(R.string.reader_mode_scroll);
        } else {
            mRadioGroup.check(R.id.radioPager);
            mTextMode.setText(R.string.read_mode_pager);
        }
        // Registered after the initial check, so setting up the group neither saves a mode nor
        // dismisses the dialog.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any checked id other than the two known buttons saves mode 1.
                int mode = 1;
                switch (i) {
                    case R.id.radioScroll:
                        mode = 1;
                        mTextMode.setText(R.string.reader_mode_scroll);
                        break;
                    case R.id.radioPager:
                        mode = 2;
                        mTextMode.setText(R.string.read_mode_pager);
                        break;
                }
                ComicSettings.setComicMode(mode);
                // Without a host listener the mode is still saved, but the dialog stays open.
                if (listener != null) {
                    listener.onModeSelected(mode);
                    dismiss();
                }
            }
        });

        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mGroupMode.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.viewEmpty, R.id.btnHelp})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.viewEmpty:
                dismiss();
                break;
            // Shown through the activity's fragment manager so it does not depend on this
            // dismissed dialog.
            case R.id.btnHelp:
                dismiss();
                ReaderHelpDialog dialog = new ReaderHelpDialog();
                dialog.show(getActivity().getFragmentManager(), "");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only the Activity variant of onAttach is overridden, so the listener comes only from an
        // Activity host that implements ModeChangeListener.
        if (activity instanceof ModeChangeListener) {
            listener = (ModeChangeListener) activity;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener = null;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 30 with a max of 100 gives 0.3, which is applied to the window and persisted.
        float v = (float) progress / seekBar.getMax();
        DeviceLimits.setScreenBrightness(getActivity(), v);
        ComicSettings.setScreenBrightness(v);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private ModeChangeListener listener;

    public interface ModeChangeListener {
        void onModeSelected(int mode);
    }
}
