package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/**
 * Taglibs processed again on reload replace the old ones: the folders of the processed taglib files are watched, so an edit triggers that reload.
 */
public class FaceletTaglibConfigProcessorCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    cp.importPackage("com.sun.faces.config");
    ctClass.getDeclaredMethod("process").insertBefore(
        "{ java.util.List jrUris = new java.util.ArrayList();"
        + "  for (int i = 0; $2 != null && i < $2.length; i++) jrUris.add($2[i].getSourceURI());"
        + "  FacesConfigReloader.addFolders($1, jrUris); }");
  }
}
