/*
 * Shows five seek bars for an FURenderer's beauty parameters, each seeded from the renderer's
 * current BeautyParameterModel. Each bar maps progress 0..100 to a level of 0..1. User drags go
 * straight to the matching renderer setter, chosen by item index, so changes show while dragging.
 * Without a renderer, the bars show default model values and are disabled.
 */
package com.jalrevex.xb.view.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.faceunity.BeautyParameterModel;
import com.faceunity.FURenderer;
import com.jalrevex.xb.R;

/**
 * 美颜调节：磨皮、美白、红润、瘦脸、大眼，拖动即时生效；关闭时由调用方保存参数
 */
public class BeautyDialog extends CommonDialog {

    /**
     * Scale between levels and progress: a level of 0.35 shows as progress 35, and progress 35 is
     * sent back as 0.35.
     */
    private static final int MAX = 100;

    private final FURenderer fuRenderer;

    public BeautyDialog(Activity activity, FURenderer fuRenderer) {
        super(activity, R.style.XBBottomDialog);
        this.fuRenderer = fuRenderer;
        setContentView(R.layout.dialog_beauty);
        LinearLayout llItems = findViewById(R.id.ll_beauty_items);
        // With a null renderer, a fresh default model supplies the starting values so the rows
        // still render.
        BeautyParameterModel model = fuRenderer != null ? fuRenderer.getBeautyParameterModel() : new BeautyParameterModel();
        addItem(llItems, "磨皮", model.blurLevel, 0);
        addItem(llItems, "美白", model.colorLevel, 1);
        addItem(llItems, "红润", model.redLevel, 2);
        addItem(llItems, "瘦脸", model.cheekThinning, 3);
        addItem(llItems, "大眼", model.eyeEnlarge, 4);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 美颜效果要看得见，不加暗色遮罩
            window.setDimAmount(0f);
        }
    }

    /**
     * item is the index that apply switches on. It must match the 0–4 order used in the
     * constructor, or a bar would drive the wrong parameter.
     */
    private void addItem(LinearLayout parent, String name, float level, final int item) {
        View row = LayoutInflater.from(getContext()).inflate(R.layout.item_beauty_seek, parent, false);
        ((TextView) row.findViewById(R.id.tv_beauty_name)).setText(name);
        SeekBar seekBar = row.findViewById(R.id.sb_beauty_level);
        seekBar.setMax(MAX);
        // Levels are rounded to the nearest step, so 0.456 becomes progress 46.
        seekBar.setProgress(Math.round(level * MAX));
        // Disabling the bar when there is no renderer keeps apply from being reached with a null
        // fuRenderer.
        seekBar.setEnabled(fuRenderer != null);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic progress changes are ignored, so only user drags push a value to
                // the renderer.
                if (fromUser) {
                    apply(item, (float) progress / MAX);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        parent.addView(row);
    }

    /**
     * Maps a row index to one renderer setter, and an unknown index does nothing. Only enabled
     * bars call it, so fuRenderer is non-null here.
     */
    private void apply(int item, float level) {
        switch (item) {
            case 0:
                fuRenderer.onBlurLevelSelected(level);
                break;
            case 1:
                fuRenderer.onColorLevelSelected(level);
                break;
            case 2:
                fuRenderer.onRedLevelSelected(level);
                break;
            case 3:
                fuRenderer.onCheekThinningSelected(level);
                break;
            case 4:
                fuRenderer.onEyeEnlargeSelected(level);
                break;
            default:
                break;
        }
    }
}
