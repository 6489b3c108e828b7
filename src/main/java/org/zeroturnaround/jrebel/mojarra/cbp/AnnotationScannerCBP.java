package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.bundled.javassist.CtMethod;
import org.zeroturnaround.jrebel.mojarra.MojarraPlugin;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/**
 * With ANNOTATION_SCAN, getAnnotatedClasses merges the JrDirScanner rescan into the scanner's result. The version tag names the scanner: "2.0" AnnotationScanner, "2.1" JavaClassScanningAnnotationScanner; a scanner class that does not declare the method is left alone.
 */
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
    // 2.0 declares getAnnotatedClasses(Set) in AnnotationScanner itself, later versions in the
    // subclass; the abstract base of those has none to patch
    CtMethod[] methods = ctClass.getDeclaredMethods("getAnnotatedClasses");
    if ("2.1".equals(version) || methods.length > 0) {
      ctClass.getDeclaredMethod("getAnnotatedClasses").insertAfter("FacesConfigReloader.merge($_, new JrDirScanner(this.sc).doRebelScan($1));");
    }
  }
}
