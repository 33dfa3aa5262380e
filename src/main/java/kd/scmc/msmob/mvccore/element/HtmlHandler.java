/*
 * Sets an Html control's content from the page field value, which must be a String or null; the
 * entry index is not used.
 */
package kd.scmc.msmob.mvccore.element;

import java.lang.reflect.Field;

import kd.bos.form.control.Html;
import kd.scmc.msmob.mvccore.IMobileApiPage;

public class HtmlHandler extends AbstractElementHandler<Html> {

    @Override
    public <P extends IMobileApiPage> void handle(Html htmlControl, P plugin, Field field, Object fieldValue, int entryIndex) {
        htmlControl.setConent((String) fieldValue);
    }

}
