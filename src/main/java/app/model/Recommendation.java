/*
 * Builds a recommendation block from an XML element: its video list, series video list, title,
 * type and menu each come from a matching child element. List parsing is delegated to VideoList
 * and SeriesInfo, and menu parsing to the menu classes. The count and index fields change only
 * through their setters, never through parse.
 */
package app.model;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Recommendation {

	private VideoInfo[] videos;
	private SeriesInfo[] seriesVideos;
	private int count = 0;
	private int index = 0;
	private String recommendTitle = "";
	/**
	 * Defaults to "2" when no recommendType element is present; an empty element replaces it with
	 * an empty string.
	 */
	private String recommendType = "2";
	private MenuEntry menu = null;

	/**
	 * Returns null when the node is not an element. Children are visited in document order, so a
	 * repeated element overwrites the earlier result.
	 */
	public static Recommendation parse(Node node) {
		Recommendation ret = null;
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			ret = new Recommendation();
			NodeList nodes = node.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node entNode = nodes.item(i);
				if (entNode.getNodeName().equals("videoList")) {
					ret.setVideos(VideoList.parse(entNode).getVideos());
				}
				if (entNode.getNodeName().equals("recommendTitle")) {
					ret.setRecommendTitle(
							(entNode.getFirstChild() != null ? entNode.getFirstChild().getNodeValue() : ""));
				}
				if (entNode.getNodeName().equals("recommendType")) {
					ret.setRecommendType(
							(entNode.getFirstChild() != null ? entNode.getFirstChild().getNodeValue() : ""));
				}
				if (entNode.getNodeName().equals("menu")){
					Element appElem = (Element)entNode;
					// A menu whose type attribute equals FreeChoose is parsed by
					// FreeChoose.parseXml; every other menu, including one without the attribute,
					// goes through MenuEntry.fromNode.
					if( appElem.getAttribute("type") != null && appElem.getAttribute("type").equals("FreeChoose") ){
						ret.setMenu(FreeChoose.parseXml(entNode));
					}
					else{
						ret.setMenu(MenuEntry.fromNode(entNode));
					}
				}
				
				if( entNode.getNodeName().equals("seriesVideoList"))
				{
					// Only seriesVideo children are kept, in order; an empty seriesVideoList gives
					// an empty array.
					Vector v = new Vector();
					NodeList list = entNode.getChildNodes();
					for( int n = 0 ; n < list.getLength() ; n++ )
					{
						Node node2 = list.item(n);
						if( node2.getNodeName().equals("seriesVideo"))
						{
							v.add(SeriesInfo.fromXml(node2));
						}
					}
					ret.setSeriesVideos((SeriesInfo[])v.toArray(new SeriesInfo[v.size()]));
				}
				
			}
		}
		return ret;
	}

	public MenuEntry getMenu() {
		return menu;
	}

	public String getRecommendTitle() {
		return recommendTitle;
	}

	public String getRecommendType() {
		return recommendType;
	}

	public int getCount() {
		return count;
	}

	public VideoInfo[] getVideos() {
		return videos;
	}

	public void setMenu(MenuEntry menu) {
		this.menu = menu;
	}

	public void setRecommendTitle(String recommendTitle) {
		this.recommendTitle = recommendTitle;
	}

	public void setRecommendType(String recommendType) {
		this.recommendType = recommendType;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setSeriesVideos(SeriesInfo[] seriesVideos) {
		this.seriesVideos = seriesVideos;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setVideos(VideoInfo[] videos) {
		this.videos = videos;
	}

}
