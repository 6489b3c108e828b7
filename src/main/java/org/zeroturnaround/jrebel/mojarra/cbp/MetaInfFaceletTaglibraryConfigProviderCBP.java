/*
 * After getResources returns, the .taglib.xml files directly under META-INF of each rebel.xml
 * class folder are added to its result, and then the folders of all file-scheme entries, new ones
 * included, are watched.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/** Finds META-INF taglibs of rebel.xml class folders; watches file: taglib folders. */
public class MetaInfFaceletTaglibraryConfigProviderCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    cp.importPackage("com.sun.faces.config");
    ctClass.getDeclaredMethod("getResources").insertAfter(
        "{ FacesConfigReloader.addRebelResources($1, $_, \"META-INF\", \".taglib.xml\");"
        + "  FacesConfigReloader.addFolders($1, $_); }");
  }
}
