/*
 * Static DOM helpers: parse an XML file into a Document, select nodes with an XPath expression,
 * list a node's element children and read attributes, where failed attribute reads yield an empty
 * string.
 */
package com.syvatec.tools;

import android.util.Log;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLUtil {
    public static final String TAG = XMLUtil.class.getName();

    /**
	 * 获取特定节点的子节点
	 * @param node 父节点
	 * @return 所有子节点
	 */
	public static List<Node> getChildNodeList(Node node) {
		// Returns null, not an empty list, when there are no children; a node holding only text
		// gets an empty list.
		if(!node.hasChildNodes()) {
			return null;
		}
		List<Node> childNodeList = new ArrayList<Node>();
		for(int i=0;i<node.getChildNodes().getLength();i++) {
			Node n = node.getChildNodes().item(i);
			// Keeps only elements, dropping text such as whitespace between tags, comments and
			// other node kinds.
			if(n instanceof Element) {
				childNodeList.add(n);
			}
		}
		return childNodeList;
	}
	
	/**
	 * 获取xml元素属性值
	 * @param ele xml元素
	 * @param attrName 属性名称
	 * @return
	 */
	public static String getElementAttrbuteValue(Element ele, final String attrName) {
		try {
			// DOM returns an empty string for an absent attribute, so a missing attribute and a
			// failed read look the same.
			return ele.getAttribute(attrName);
		} catch(Exception ex) {
            Log.e(TAG, "getElementAttrbuteValue: ", ex);
			return "";
		}
	}

	/**
	 * 获取某节点属性的值.
	 * @param node 目标节点
	 * @param attrName 要获取其值的属性名称
	 * @return
	 */
	public static String getElementAttrbuteValue(Node node, final String attrName) {
		try {
			// A node that is not an Element throws ClassCastException here, which is caught and
			// turned into an empty string.
			return ((Element)node).getAttribute(attrName);
		} catch(Exception ex) {
            Log.e(TAG, "getElementAttrbuteValue: ", ex);
			return "";
		}
	}
	
	/**
	 * 使用XPath表达式来寻找节点.
	 * @param dom
	 * @param xpathExpression
	 * @return
	 * @throws Exception
	 */
	public static NodeList getNodeListByXPath(Document dom, final String xpathExpression) throws Exception {
		Object nodes = null;
		// A new factory and compiled expression are made on each call; XPath syntax errors
		// propagate to the caller.
		XPathFactory factory = XPathFactory.newInstance();
		XPath xpath = factory.newXPath();
		XPathExpression expression;
		expression = xpath.compile(xpathExpression);
		nodes = expression.evaluate(dom, XPathConstants.NODESET);
		// Evaluation with NODESET yields a NodeList; a result of any other type returns null.
		if(nodes instanceof NodeList) {
			return (NodeList)nodes;
		}
		return null;
	}
	
	public static Document getXmlDocumentFromFile(String fileName) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// 创建解析器对象
			DocumentBuilder builder = factory.newDocumentBuilder();
			FileInputStream file = new FileInputStream(fileName);
			try {
				return builder.parse(file);
			} finally {
				// Closed whether parsing succeeds or throws; a close failure is only printed.
				CommonFun.closeQuietly(file);
			}
		} catch(Exception ex) {
			throw ex;
		}
	}

}
