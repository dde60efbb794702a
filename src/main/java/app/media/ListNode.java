/*
 * A doubly linked list node with a fixed value. Its previous and next links are public to read but
 * can be set only from within the package.
 */
package app.media;

public class ListNode<T>
{
 public ListNode(T value)
 {
  this.setValue(value);
 }

 private T value;

 private void setValue(T value)
 {
  this.value = value;
 }

 public T getValue()
 {
  return this.value;
 }

 private ListNode<T> previous;

 public ListNode<T> getPrevious()
 {
  return this.previous;
 }

 void setPrevious(ListNode<T> value)
 {
  this.previous = value;
 }

 private ListNode<T> next;

 public ListNode<T> getNext()
 {
  return this.next;
 }

 void setNext(ListNode<T> value)
 {
  this.next = value;
 }
}
