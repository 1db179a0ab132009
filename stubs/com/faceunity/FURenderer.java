/** Stand-in for the FaceUnity demo module's renderer (com.faceunity.FURenderer, with the app's saveBeautyParams): keeps the beauty settings; no native beauty library, so frames pass through unchanged. */
package com.faceunity;

import android.content.Context;

/**
 * 美颜渲染。参数模型在创建时经 BeautyParameterModel.sBeautyModelHandler 读取（没有时用默认值），
 * saveBeautyParams 经它保存。宿主没有 FaceUnity 的 native 库，onDrawFrame 原样返回输入纹理。
 */
public class FURenderer {

    private final Context context;
    private final int inputTextureType;
    private final int inputImageOrientation;
    private final BeautyParameterModel model;
    private boolean itemsLoaded;

    private FURenderer(Context context, int inputTextureType, int inputImageOrientation) {
        this.context = context;
        this.inputTextureType = inputTextureType;
        this.inputImageOrientation = inputImageOrientation;
        BeautyParameterModel saved = BeautyParameterModel.sBeautyModelHandler == null
                ? null : BeautyParameterModel.sBeautyModelHandler.onGetModel();
        model = saved != null ? saved : new BeautyParameterModel();
    }

    public static class Builder {
        private final Context context;
        private int inputTextureType;
        private int inputImageOrientation;

        public Builder(Context context) {
            this.context = context;
        }

        /** 输入纹理类型：0 为 2D 纹理 */
        public Builder inputTextureType(int type) {
            inputTextureType = type;
            return this;
        }

        /** 相机画面的方向（角度） */
        public Builder inputImageOrientation(int orientation) {
            inputImageOrientation = orientation;
            return this;
        }

        public FURenderer build() {
            return new FURenderer(context, inputTextureType, inputImageOrientation);
        }
    }

    public BeautyParameterModel getBeautyParameterModel() {
        return model;
    }

    /** 在渲染线程里加载美颜道具，之后 onDrawFrame 才做美颜 */
    public void loadItems() {
        // Only sets a flag that nothing in this stub reads. The library's renderer loads its
        // beauty bundles through its native library here.
        itemsLoaded = true;
    }

    /** 处理一帧，返回输出纹理（这里没有美颜库，原样返回） */
    public int onDrawFrame(int textureId, int width, int height) {
        return textureId;
    }

    public void saveBeautyParams() {
        if (BeautyParameterModel.sBeautyModelHandler != null) {
            BeautyParameterModel.sBeautyModelHandler.onSaveModel(model);
        }
    }

    public void onBlurLevelSelected(float level) {
        model.blurLevel = level;
    }

    public void onColorLevelSelected(float level) {
        model.colorLevel = level;
    }

    public void onRedLevelSelected(float level) {
        model.redLevel = level;
    }

    public void onCheekThinningSelected(float level) {
        model.cheekThinning = level;
    }

    public void onEyeEnlargeSelected(float level) {
        model.eyeEnlarge = level;
    }
}
