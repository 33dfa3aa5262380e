/*
 * Creates an object from a fully qualified class name by reflection and returns it as an ISkill or
 * as a caller-given parent type. Before instantiating, it checks that the loaded class implements
 * that type. Each failure becomes a KDBizException: an unknown class name, a class of the wrong
 * type, or a class that cannot be constructed. Only the first two failures get localized messages.
 */
package kd.scmc.msmob.business.helper;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.scmc.msmob.plugin.op.skill.ISkill;

public class OperationHandleHelper {

	/**
	 * Throws so the class cannot be instantiated even through reflection; all members are static.
	 */
	private  OperationHandleHelper() {
		throw new IllegalStateException("Utility class");
	}

	/**
	 * 获取操作实现类接口实例
	 * 
	 * @param classPath 实现了 {@link ISkill} 接口的类的全限定名
	 */
	public static ISkill getOperationInstance(String classPath) {
		try {
			Class<?> parentClass = ISkill.class;
			Class<?> childClass = Class.forName(classPath);
			// The assignability check runs before newInstance so a wrong class gives a readable
			// business message instead of a ClassCastException at the cast.
			boolean assignableFrom = parentClass.isAssignableFrom(childClass);
			if (!assignableFrom) {
				throw new KDBizException(String.format(
						ResManager.loadKDString("插件“%1$s”未实现接口“%2$s”。", "OperationHandleHelper_1",
								"scmc-msmob-form", new Object[] {}),
						classPath, ISkill.class.getName()));
			}
			// newInstance needs an accessible no-argument constructor and builds a new object on
			// every call; nothing is cached.
			return (ISkill) childClass.newInstance();
		} catch (ClassNotFoundException ex) {
			throw new KDBizException(String.format(
					ResManager.loadKDString("未找到对应的实现类：%s", "OperationHandleHelper_0",
							"scmc-msmob-form", new Object[] {}),
					classPath));
		} catch (InstantiationException | IllegalAccessException e) {
			// Raised, for example, when the class is abstract or an interface, or when its
			// constructor is not accessible; only the raw exception message is passed on.
			throw new KDBizException(e.getMessage());
		}
	}

	/**
	 * 获取操作实现类接口实例
	 * 
	 * @param classPath   实现了父接口的类的全限定名
	 * @param parentClass 父接口的字节码
	 */
	public static <T> T getOperationInstance(String classPath, Class<T> parentClass) {
		try {
			Class<?> childClass = Class.forName(classPath);
			boolean assignableFrom = parentClass.isAssignableFrom(childClass);
			if (!assignableFrom) {
				throw new KDBizException(String.format(
						ResManager.loadKDString("插件“%1$s”未实现接口“%2$s”。", "OperationHandleHelper_1",
								"scmc-msmob-form", new Object[] {}),
						classPath, parentClass.getName()));
			}
			// The cast is unchecked; the earlier assignability check against parentClass is what
			// makes the result a T.
			return (T) childClass.newInstance();
		} catch (ClassNotFoundException ex) {
			throw new KDBizException(String.format(
					ResManager.loadKDString("未找到对应的实现类：%s", "OperationHandleHelper_0",
							"scmc-msmob-form", new Object[] {}),
					classPath));
		} catch (InstantiationException | IllegalAccessException e) {
			throw new KDBizException(e.getMessage());
		}
	}

}
