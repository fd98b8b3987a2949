/*
 * Collects price options from the price children of an XML element. Each option is built by
 * PriceOption.fromNode and then given its selected and bodytypeId attributes.
 */
package app.model;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PriceList {
    private PriceOption[] prices = null;

    public static PriceList parse(Node node) {
        PriceList entity = null;
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            entity = new PriceList();
            List<PriceOption> playlistOpts = new Vector<PriceOption>();
            NodeList playlist = node.getChildNodes();
            for (int j = 0; j < playlist.getLength(); j++) {
                Node track = playlist.item(j);
                // Children are matched by name only. A matching child is cast to Element, which
                // fits element nodes, because text nodes are named #text.
                if (track.getNodeName().equals("price")) {
                    PriceOption opt = PriceOption.fromNode(track);
                    // Under the DOM API, getAttribute returns an empty string rather than null for
                    // a missing attribute, so both setters run for every price child.
                    if (((Element) track).getAttribute("selected") != null)
                        opt.setSelected(((Element) track).getAttribute("selected"));
                    if (((Element) track).getAttribute("bodytypeId") != null)
                        opt.setBodytypeId(((Element) track).getAttribute("bodytypeId"));
                    playlistOpts.add(opt);
                }
            }
            // An element with no price children yields an empty array, while a non-element node
            // makes parse return null.
            entity.setPrices(playlistOpts.toArray(new PriceOption[playlistOpts.size()]));
        }
        return entity;
    }

    public PriceOption[] getPrices() {
        return prices;
    }

    public void setPrices(PriceOption[] prices) {
        this.prices = prices;
    }
}
