/*
 * Page that holds API data; by default its own view stores the cached object.
 */
package kd.scmc.msmob.mvccore;

import kd.bos.form.IFormView;

/**
 * 手机单据视图，存储openapi返回的单据数据的抽象
 */
public interface IMobileApiPage {

    default String getPcEntity() {
        return null;
    }

    IFormView getView();

    default IFormView getCachedObjectStorageView() {
        return this.getView();
    }
}
