/*
 * Short-circuits getOptionValue(WebContextInitParameter) before its body. JavaxFacesProjectStage
 * always yields "Development", and any parameter whose name starts with
 * FaceletsDefaultRefreshPeriod yields MojarraPlugin.REFRESH_PERIOD_SEC as text, so a value of 2
 * gives "2"; all other parameters reach the original lookup.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/** Development stage and REFRESH_PERIOD_SEC, whatever web.xml says. */
public class WebConfigurationCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    cp.importPackage("com.sun.faces.config");
    cp.importPackage("org.zeroturnaround.jrebel.mojarra");
    // The method is looked up by its parameter type, so only this overload is patched.
    ctClass.getDeclaredMethod("getOptionValue",
        new CtClass[] { cp.get("com.sun.faces.config.WebConfiguration$WebContextInitParameter") }).insertBefore(
        "{ String jrName = $1.name();"
        + "  if (\"JavaxFacesProjectStage\".equals(jrName)) return \"Development\";"
        + "  if (jrName.startsWith(\"FaceletsDefaultRefreshPeriod\")) return String.valueOf(MojarraPlugin.REFRESH_PERIOD_SEC);"
        + "}");
  }
}
