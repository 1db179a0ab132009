/** Stand-in for the FaceUnity demo module's beauty settings (com.faceunity.BeautyParameterModel), with the app's addition: the model is loaded and saved through sBeautyModelHandler. */
package com.faceunity;

/**
 * 美颜参数。实例由 Gson 存取（见 MainActivity 设置的 sBeautyModelHandler），所以都是实例字段。
 * 强度均为 0 - 1。
 */
public class BeautyParameterModel {

    /** App 提供：读取 / 保存美颜参数 */
    public interface IBeautyModelHandler {
        BeautyParameterModel onGetModel();

        void onSaveModel(BeautyParameterModel model);
    }

    public static IBeautyModelHandler sBeautyModelHandler;

    /** 磨皮 */
    public float blurLevel = 0.7f;
    /** 美白 */
    public float colorLevel = 0.3f;
    /** 红润 */
    public float redLevel = 0.3f;
    /** 瘦脸 */
    public float cheekThinning = 0f;
    /** 大眼 */
    public float eyeEnlarge = 0.4f;
}
