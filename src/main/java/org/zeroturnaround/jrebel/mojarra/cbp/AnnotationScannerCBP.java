/*
 * When annotation scanning is on, getAnnotatedClasses is instrumented so that its returned map is
 * merged in place with the map JrDirScanner builds from the method's first argument.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.bundled.javassist.CtMethod;
import org.zeroturnaround.jrebel.mojarra.MojarraPlugin;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/** getAnnotatedClasses merges the JrDirScanner rescan in. */
public class AnnotationScannerCBP extends JavassistClassBytecodeProcessor {

  private final String version;

  public AnnotationScannerCBP(String version) {
    this.version = version;
  }

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    if (!MojarraPlugin.ANNOTATION_SCAN) {
      return;
    }
    cp.importPackage("com.sun.faces.config");
    // getDeclaredMethods returns an empty array when no such method exists, so other versions skip
    // the class; for version "2.1" the method is looked up regardless.
    CtMethod[] methods = ctClass.getDeclaredMethods("getAnnotatedClasses");
    if ("2.1".equals(version) || methods.length > 0) {
      // insertAfter runs on normal return, and merge adds into $_, so the caller receives the
      // combined sets.
      ctClass.getDeclaredMethod("getAnnotatedClasses").insertAfter("FacesConfigReloader.merge($_, new JrDirScanner(this.sc).doRebelScan($1));");
    }
  }
}
