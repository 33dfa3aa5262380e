package kd.scmc.msmob.common.utils;

import kd.bos.form.control.Control;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ISuportClick;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 页面公用方法集成
 */
public class FormUtils {

	/**
	 * 批量添加F7监听器
	 * @param form
	 * @param f7Name
	 * @param <T>
	 */
	public static <T extends AbstractFormPlugin & BeforeF7SelectListener> void addF7Listener(T form, String... f7Name) {
        // Keys with no control are skipped, but a control of another type makes the assignment throw
        // ClassCastException.
        int len = f7Name.length;
        for (int i = 0; i < len; i++) {
        	BasedataEdit f7 = form.getControl(f7Name[i]);
            if ( f7!= null) {
            	// The form itself must implement BeforeF7SelectListener; the generic bound
            	// enforces this at compile time.
            	f7.addBeforeF7SelectListener(form);
			}
        }
    }

    /**
     * 页面自定义按钮 - 添加获取自定义按钮的监听器
     * @param form
     * @param f7Name
     * @param <T>
     */
    public static <T extends AbstractFormPlugin & ClickListener> void addClickListener(T form, String... f7Name) {
        int len = f7Name.length;
        for (int i = 0; i < len; i++) {
            // Missing controls and controls that cannot take clicks are skipped without any error.
            final Control c = form.getControl(f7Name[i]);
            if (c instanceof ISuportClick) ((ISuportClick)c).addClickListener(form);
        }
    }

    /**
     * 获取操作标识
     * @param e
     * @return
     */
    public static String getOpKey(BeforeDoOperationEventArgs e) {
    	// Assumes the event source is an AbstractOperate; any other source throws
    	// ClassCastException.
    	return ((AbstractOperate)e.getSource()).getOperateKey();
	}
}
