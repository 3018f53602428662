package shortcut.web.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求映射标记：
 * 类上的BindingSymbol为请求中指明方法名的参数名；
 * 方法上的MethodInvoke为该方法对应的参数值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface MappingSymbol {
	String BindingSymbol() default "";
	String MethodInvoke() default "";
}
