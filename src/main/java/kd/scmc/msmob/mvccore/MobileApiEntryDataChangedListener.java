/*
 * Listener for an entry page: after writing the cached object, as the base listener does, it also
 * saves the entry page through MobileApiRendererUtils.saveEntryPage.
 */
package kd.scmc.msmob.mvccore;

import kd.bos.form.plugin.AbstractFormPlugin;

/**
 *@description  单据体数据修改监听
 *@title MobileApiEntryDataChangedListener
 */
public class MobileApiEntryDataChangedListener<P extends AbstractFormPlugin & IMobileApiEntryPage<M, E1, E2>, M, E1, E2> extends MobileApiDataChangedListener<P> {



    public MobileApiEntryDataChangedListener(P plugin) {
        super(plugin);
    }

    @Override
    protected void reSerialize(Object vo) {
        super.reSerialize(vo);
        MobileApiRendererUtils.saveEntryPage(this.formPlugin);
    }
}
