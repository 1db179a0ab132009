package com.tencent.imsdk;

/** Stand-in for the Tencent IM SDK (com.tencent.imsdk): a custom element carrying app data (e.g. JSON bytes). */
public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }
}
