/*
 * Managed bean named added whose text is always "Added bean".
 */
package example;

@javax.faces.bean.ManagedBean(name = "added")
public class AddedBean {
  public String getText() {
    return "Added bean";
  }
}
