/*
 * reload becomes public so that FacesConfigReloader can invoke it reflectively, contextInitialized
 * registers the listener for its servlet context, and shouldInitConfigMonitoring always returns
 * false.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.CannotCompileException;
import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.bundled.javassist.Modifier;
import org.zeroturnaround.bundled.javassist.expr.ExprEditor;
import org.zeroturnaround.bundled.javassist.expr.MethodCall;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/** Reload is public, works with no session and publishes the post-construct event. */
public class ConfigureListenerCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    cp.importPackage("com.sun.faces.config");
    ctClass.getDeclaredMethod("reload").setModifiers(Modifier.PUBLIC);
    // Decided once from ConfigManager: the call to publishPostConfigEvent is added only when that
    // method is not private, since the inserted code calls it from another class.
    final boolean publish = !Modifier.isPrivate(
        cp.get("com.sun.faces.config.ConfigManager").getDeclaredMethod("publishPostConfigEvent").getModifiers());
    // Each method call inside reload is visited. After every setContextName call, the
    // ConfigManager of the current FacesContext's servlet context publishes the post-config event;
    // a NullPointerException from getActiveSessions becomes an empty ArrayList, so reload goes on.
    ctClass.getDeclaredMethod("reload").instrument(new ExprEditor() {
      public void edit(MethodCall m) throws CannotCompileException {
        if (publish && m.getMethodName().equals("setContextName")) {
          m.replace("{ $proceed($$); ConfigManager.getInstance((javax.servlet.ServletContext) "
              + "javax.faces.context.FacesContext.getCurrentInstance().getExternalContext().getContext()).publishPostConfigEvent(); }");
        } else if (m.getMethodName().equals("getActiveSessions")) {
          m.replace("try { $_ = $proceed($$); } catch (NullPointerException jrE) { $_ = new java.util.ArrayList(); }");
        }
      }
    });
    ctClass.getDeclaredMethod("contextInitialized").insertAfter(
        "FacesConfigReloader.setConfigureListener($1.getServletContext(), this);");
    // Turning off the listener's own monitoring leaves change detection to FacesConfigReloader.
    ctClass.getDeclaredMethod("shouldInitConfigMonitoring").setBody("return false;");
  }
}
