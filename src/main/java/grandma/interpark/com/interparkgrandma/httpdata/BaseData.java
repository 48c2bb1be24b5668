/*
 * Base type for the HTTP data objects, adding a shallow clone and a reflective toString that
 * prints the class name and then one "name=value" line per public instance field.
 */
package grandma.interpark.com.interparkgrandma.httpdata;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

public class BaseData implements Cloneable {

	public BaseData() {
		super();
	}

	/**
	 * shallow copy. map 과 arrray list 가 직접 clone 되지 않음
	 */
	public Object clone() throws CloneNotSupportedException {
		Object result = super.clone();

		return result;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		Class<? extends BaseData> staticClass = this.getClass();
		String ClassName = staticClass.getName();
		
		// getFields returns only public fields, inherited ones included, so private fields of
		// subclasses never show up here.
		Field[] fields = staticClass.getFields();
		int length = fields.length;
		Class<?> valueType;
		String name;
		Field field;
		String value = null;
		
		builder.append("#ClassName=" + ClassName + "\n");
		for(int idx=0; idx < length; idx++) {
			field = fields[idx];
			name = field.getName();
			valueType = field.getType();

			if(Modifier.isFinal(field.getModifiers()) || Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			try {
				if(valueType.isArray()) {
					value = Arrays.toString((Object[]) field.get(this));
				}else{
					value = field.get(this).toString();
				}
			} catch (Exception e) {
				value=null;
			}
			builder.append(name+"="+value+"\n");
		}
		
		return builder.toString();
	}

}
