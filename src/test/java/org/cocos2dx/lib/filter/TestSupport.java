package org.cocos2dx.lib.filter;

import java.lang.reflect.Field;

/** Each test starts with a new app: the library's static state of the previous test is dropped. */
final class TestSupport {
	/**
	 * Every static singleton must be listed here, or its state carries over between tests.
	 */
	static void resetSingletons() throws Exception {
		reset(FilterMgr.class, "instance");
		reset(AppUpdate.class, "instance");
		reset(AdDataBase.class, "instance");
		reset(AppPrivacyPolicy.class, "termLayout");
	}

	private static void reset(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		// Passing null as the target works only because each field is static.
		field.set(null, null);
	}
}
