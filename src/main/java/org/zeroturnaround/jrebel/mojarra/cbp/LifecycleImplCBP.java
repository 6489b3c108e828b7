/*
 * Prepends to execute a check for the request's servlet context. When a reload happens, lifecycles
 * that declare postConstructApplicationInitialization also refresh config from WebConfiguration,
 * run that initialization and attach the window.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/** Execute runs the check first; a reload attaches the client window flows need. */
public class LifecycleImplCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    cp.importPackage("com.sun.faces.config");
    String window = "";
    // The lookup throws when the method is absent, leaving window empty so that only the check is
    // inserted.
    try {
      ctClass.getDeclaredMethod("postConstructApplicationInitialization");
      window = "config = WebConfiguration.getInstance($1.getExternalContext());"
          + "  postConstructApplicationInitialization(); attachWindow($1);";
    } catch (Exception e) {
    }
    // Contexts that are not ServletContext instances skip the check.
    ctClass.getDeclaredMethod("execute").insertBefore(
        "{ Object jrContext = $1.getExternalContext().getContext();"
        + "  if (jrContext instanceof javax.servlet.ServletContext"
        + "      && FacesConfigReloader.check((javax.servlet.ServletContext) jrContext)) {" + window + "}"
        + "}");
  }
}
