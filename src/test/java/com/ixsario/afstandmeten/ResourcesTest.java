/*
 * Checks the generated R class against the packaged resources: each constant outside R.styleable
 * must resolve to a resource whose type name equals its nested class and whose entry name equals
 * its field, and every layout must inflate.
 */
package com.ixsario.afstandmeten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void everyRConstantNamesTheResourceThatAaptGaveItsId() throws Exception {
		Resources resources = context.getResources();
		int checked = 0;
		for (Class<?> type : R.class.getDeclaredClasses()) {
			// R.styleable holds attribute arrays and indices, not resource ids, so looking them up
			// as resources would fail.
			if (type == R.styleable.class)
				continue;
			for (Field field : type.getDeclaredFields()) {
				int id = field.getInt(null);
				String name = type.getSimpleName() + "/" + field.getName();
				assertEquals(name, type.getSimpleName(), resources.getResourceTypeName(id));
				assertEquals(name, field.getName(), resources.getResourceEntryName(id));
				checked++;
			}
		}
		// The count pins the number of resource constants, so adding or removing a resource means
		// changing this number.
		assertEquals(213, checked);
	}

	@Test
	public void everyLayoutInflates() throws Exception {
		LayoutInflater inflater = LayoutInflater.from(context);
		for (Field field : R.layout.class.getDeclaredFields())
			assertNotNull(field.getName(), inflater.inflate(field.getInt(null), new FrameLayout(context), false));
	}
}
