package entslt;

import java.io.IOException;
import java.lang.reflect.Method;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import shortcut.web.annotation.MappingSymbol;

/**
 * CRM请求分发基类：
 * 按类上BindingSymbol指明的请求参数，调用MethodInvoke与之相同的方法
 */
public class EntCrmAction extends HttpServlet {

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		request.setCharacterEncoding("utf-8");
		response.setCharacterEncoding("utf-8");
		String bindingSymbol = getClass().getAnnotation(MappingSymbol.class).BindingSymbol();
		String methodName = request.getParameter(bindingSymbol);
		for(Method method : getClass().getMethods()){
			MappingSymbol symbol = method.getAnnotation(MappingSymbol.class);
			if(symbol!=null&&symbol.MethodInvoke().equals(methodName)){
				try{
					method.invoke(this, request, response);
				}catch(Exception e){
					throw new ServletException(e);
				}
				return;
			}
		}
		//未知的方法
		response.sendError(HttpServletResponse.SC_NOT_FOUND);
	}
}
