/*
 * Keeps an ordered stack of VisitingContextElement layers describing which entry and row the
 * mobile side is editing, with one element added per nesting level.
 */
package kd.scmc.msmob.mvccore.context;

import java.util.LinkedList;

/**
 * 在移动端编辑单据体的时候，需要传递给移动端两层上下文信息：当前的单据体名称，当前分录行的索引。
 * 我们将这两层信息，放入到这个MobileApiVisitingContext里，
 * 假设有三层以及更多层的东西，就是在elements中多添加几个VisitingContextElement
 */
public class MobileApiVisitingContext {
    /**
     * addElement appends to the end, so the list order follows the order of the calls. Callers
     * should add the outer level before the inner one, so that the first element is the outermost
     * layer.
     */
    private LinkedList<VisitingContextElement> elements;

    public MobileApiVisitingContext() {
        elements = new LinkedList<>();
    }

    /**
     * Returns the live list rather than a copy, so changes the caller makes to it are seen here.
     */
    public LinkedList<VisitingContextElement> getElements() {
        return elements;
    }

    /**
     * Replacing the list with null makes a later addElement call throw NullPointerException.
     */
    public void setElements(LinkedList<VisitingContextElement> elements) {
        this.elements = elements;
    }

    public void addElement(VisitingContextElement visitingContextElement) {
        this.elements.add(visitingContextElement);
    }

}
