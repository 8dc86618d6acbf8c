/*
 * Form bean that holds arbitrary named values in a HashMap; setting a name again replaces its
 * earlier value.
 */
package org.zalvanor.cms.actions;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts.action.ActionForm;

public class MappedBean extends ActionForm {

    private Map map = new HashMap();

    public void setValue(String name, Object val) {
        map.put(name, val);
    }

    public Object getValue(String name) {
        return map.get(name);
    }

}
