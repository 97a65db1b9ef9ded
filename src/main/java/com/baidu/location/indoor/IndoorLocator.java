/*
 * Matches indoor position fixes to a walkway graph, using per-floor nodes, edges and rings parsed
 * from a text file under the storage root. Each "wf" fix is snapped to a nearby edge, to a nearby
 * node, or to the end of a graph path linking it to the oldest of the last three fixes. Each "dr"
 * fix is shifted by the last correction and projected along the chosen segment. locate calls
 * processLocation, which handles building and floor changes and map loading, then
 * collectCandidates scores edges and correctLocation runs the path search or the dr projection.
 * The singleton's per-floor maps, current TrackState and PathWindow carry state between calls; the
 * map is read only after requestMapLoad.
 */
package com.baidu.location.indoor;

import com.baidu.location.BDLocation;
import com.baidu.location.util.StoragePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Vector;

/**
 * Single shared instance obtained through getInstance; its fields carry the tracking state from
 * one locate call to the next, so every caller sees and changes the same track.
 */
public final class IndoorLocator {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile IndoorLocator instance = null;
    /**
     * Floor name to a map from node id to its GeoPoint, filled by loadIndoorMap; each node point
     * keeps its id in index so path points can be traced back to nodes.
     */
    private HashMap nodesByFloor = null;
    /**
     * Floor name to a map from node id to a Vector of neighbour ids kept in ascending order; every
     * edge is stored under both of its ends.
     */
    private HashMap adjacencyByFloor = null;
    /**
     * Floor name to the node-id lists read from "2" lines, which isOnClosedLoop tests as rings
     * before the "3" lists.
     */
    private HashMap straightPathsByFloor = null;
    /**
     * Floor name to the node-id lists read from "3" lines, tested by isOnClosedLoop when no "2"
     * ring contains the fix.
     */
    private HashMap loopsByFloor = null;
    /**
     * Copies of the dr fixes received since the last wf fix on a mapped floor; a new list is
     * created for each such wf fix.
     */
    private ArrayList drLocations = null;
    /**
     * The dr fixes corrected in place since the last wf fix on a mapped floor.
     */
    private ArrayList pendingLocations = null;
    private PathWindow pathWindow = null;
    /**
     * Floor of the fix being processed; every per-floor lookup in this class keys on it.
     */
    private String currentFloor = null;
    /**
     * Floor of an earlier wf fix; a wf fix on a different floor clears the window, and matching
     * resumes with the next wf fix on that floor.
     */
    private String lastFloor = null;
    /**
     * True once a wf fix has been snapped or path-matched; dr fixes are corrected only while it
     * holds.
     */
    private boolean matched = false;
    /**
     * True until the first wf fix arrives; until then building changes are not tracked.
     */
    private boolean initialFix = true;
    /**
     * Set by requestMapLoad; processLocation reads the map file only while this is set and no map
     * is loaded.
     */
    private boolean mapPending = false;
    private boolean mapLoaded = false;
    /**
     * Track state of the latest wf fix; dr corrections read its offset and segment, and it is null
     * after a fix that fell inside a ring.
     */
    private TrackState state = null;
    /**
     * Set by collectCandidates when it snapped the fix to a node and already pushed the state into
     * the window, so processLocation does no further matching; reset at the start of each
     * processLocation call.
     */
    private boolean snapped = false;
    private String lastBuilding = null;

    /**
     * Private so that instances come only from getInstance; creates the empty per-floor maps and
     * the window that later calls fill.
     */
    private IndoorLocator() {
        this.nodesByFloor = new HashMap();
        this.adjacencyByFloor = new HashMap();
        this.straightPathsByFloor = new HashMap();
        this.loopsByFloor = new HashMap();
        this.pathWindow = new PathWindow();
    }

    /**
     * Scores a candidate path for the current wf fix as the distance from the fix to the path's
     * last point plus segmentDistance for every window state, so the path the recent raw fixes lie
     * closest to gets the lowest score; correctLocation keeps the path with the smallest score.
     */
    private double distanceToPath(BDLocation location, ArrayList path) {
        GeoPoint last = (GeoPoint)path.get(path.size() - 1);
        GeoPoint current = new GeoPoint();
        current.latitude = location.getLatitude();
        current.longitude = location.getLongitude();
        double total = last.distanceTo(current);
        for(Object item : this.pathWindow.states) {
            total = this.segmentDistance((TrackState)item, path) + total;
        }
        return total;
    }

    /**
     * Distance from a window state's raw fix to a path. A foot landing within the edge carried by
     * the path's first or last point returns that perpendicular distance at once; otherwise a
     * node-snapped state is measured to its matched point, and any other state gets the smallest
     * perpendicular distance over path segments whose foot lies within them. Paths shorter than
     * two points, or no qualifying foot, give Double.MAX_VALUE.
     */
    private double segmentDistance(TrackState trackState, ArrayList trackPath) {
        int index = 0;
        double best = Double.MAX_VALUE;
        GeoPoint point = new GeoPoint();
        point.latitude = trackState.rawLatitude;
        point.longitude = trackState.rawLongitude;
        if(trackPath.size() >= 2) {
            GeoPoint first = (GeoPoint)trackPath.get(0);
            GeoPoint last = (GeoPoint)trackPath.get(trackPath.size() - 1);
            // Integer.MAX_VALUE in either id marks a point that carries no edge, so this shortcut
            // is skipped for it.
            if(first.startNodeId != Integer.MAX_VALUE && first.endNodeId != Integer.MAX_VALUE) {
                GeoPoint start = (GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(first.startNodeId);
                GeoPoint end = (GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(first.endNodeId);
                GeoPoint foot = this.perpendicularFoot(point, start, end);
                if(this.isInFront(foot, start, end)) {
                    return point.distanceTo(foot);
                }
            }
            if(last.startNodeId != Integer.MAX_VALUE && last.endNodeId != Integer.MAX_VALUE) {
                GeoPoint start = (GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(last.startNodeId);
                GeoPoint end = (GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(last.endNodeId);
                GeoPoint foot = this.perpendicularFoot(point, start, end);
                if(this.isInFront(foot, start, end)) {
                    return point.distanceTo(foot);
                }
            }
            // A state snapped to a node has no projection onto a segment, so its distance is taken
            // to the node it was moved to.
            if(trackState.atNode) {
                GeoPoint matchedPoint = new GeoPoint();
                matchedPoint.latitude = trackState.matchedLatitude;
                matchedPoint.longitude = trackState.matchedLongitude;
                best = point.distanceTo(matchedPoint);
            } else {
                best = Double.MAX_VALUE;
                // Example: for path points A, B, C the loop tests A-B and B-C and keeps the
                // smaller distance among feet that fall within their segment.
                while(index < trackPath.size() - 1) {
                    GeoPoint start = (GeoPoint)trackPath.get(index);
                    GeoPoint end = (GeoPoint)trackPath.get(index + 1);
                    GeoPoint foot = this.perpendicularFoot(point, start, end);
                    if(this.isInFront(foot, start, end)) {
                        double distance = point.distanceTo(foot);
                        if(distance < best) {
                            best = distance;
                        }
                    }
                    index++;
                }
            }
        }
        return best;
    }

    /**
     * Adds the polyline length of trackPath to the distances from startPoint to the path's first
     * and last points; searchPaths uses the result only as a check against Float.MAX_VALUE.
     */
    private double pathDistanceVia(GeoPoint startPoint, GeoPoint endPoint, ArrayList trackPath) {
        double length = 0.0D;
        for(int i = 0; trackPath.size() >= 2 && i < trackPath.size() - 1; i++) {
            length += ((GeoPoint)trackPath.get(i)).distanceTo((GeoPoint)trackPath.get(i + 1));
        }
        double withStart = length + startPoint.distanceTo((GeoPoint)trackPath.get(0));
        return startPoint.distanceTo((GeoPoint)trackPath.get(trackPath.size() - 1)) + withStart;
    }

    /**
     * Polyline length used by findPaths to rank routes; fewer than two points gives
     * Double.MAX_VALUE so an empty search result never wins. Example: points spaced 1 and 2 apart
     * give 3.
     */
    private double pathLength(List path) {
        double length;
        if(path.size() < 2) {
            length = Double.MAX_VALUE;
        } else {
            length = 0.0D;
            for(int i = 0; i < path.size() - 1; i++) {
                length += ((GeoPoint)path.get(i)).distanceTo((GeoPoint)path.get(i + 1));
            }
        }
        return length;
    }

    /**
     * The unlocked first check avoids locking once the instance exists; the second check inside
     * the lock stops two threads that both saw null from creating two instances.
     */
    public static IndoorLocator getInstance() {
        if(instance == null) {
            synchronized(IndoorLocator.class) {
                if(instance == null) {
                    instance = new IndoorLocator();
                }
            }
        }
        return instance;
    }

    // Point on the line through start and end whose distance from end equals the distance from point to end.
    private GeoPoint intersectCircle(GeoPoint point, GeoPoint start, GeoPoint end) {
        // Draws a circle centred at end whose radius is the point's distance to end, then returns
        // the crossing with the line that lies beyond end in the direction from start to end.
        // Double.MAX_VALUE in both coordinates signals no crossing, and correctLocation checks for
        // that value.
        GeoPoint result = new GeoPoint();
        double x1 = start.latitude;
        double y1 = start.longitude;
        double x2 = end.latitude;
        double y2 = end.longitude;
        double x3 = point.latitude;
        double y3 = point.longitude;
        double radius = Math.sqrt((x3 - x2) * (x3 - x2) + (y3 - y2) * (y3 - y2));
        double y;
        // When longitude changes more than ten times as fast as latitude along the line, it is
        // treated as parallel to the longitude axis: latitude stays at end's value and longitude
        // moves by the radius. The first product in the test is zero, so the sign follows the
        // longitude direction from start to end.
        if(Math.abs((y1 - y2) / (x1 - x2)) > 10.0D) {
            y = y2 + radius;
            double otherY = y2 - radius;
            if(!((x2 - x2) * (x2 - x1) + (y - y2) * (y2 - y1) > 0.0D)) {
                y = otherY;
            }
        } else {
            // Substituting y = slope*x + intercept into the circle around end gives quadA*x^2 +
            // quadB*x + quadC = 0.
            double slope = (y2 - y1) / (x2 - x1);
            double intercept = (x1 * y2 - x2 * y1) / (x1 - x2);
            double quadA = slope * slope + 1.0D;
            double quadB = 2.0D * slope * (intercept - y2) - 2.0D * x2;
            double quadC = x2 * x2 + (intercept - y2) * (intercept - y2) - radius * radius;
            // A negative discriminant returns the no-crossing sentinel instead of taking the
            // square root of a negative number.
            if(quadB * quadB - 4.0D * quadA * quadC < 0.0D) {
                result.latitude = Double.MAX_VALUE;
                result.longitude = Double.MAX_VALUE;
                return result;
            }
            double xPlus = (-1.0D * quadB + Math.sqrt(quadB * quadB - 4.0D * quadA * quadC)) / (2.0D * quadA);
            y = slope * xPlus + intercept;
            double xMinus = (-1.0D * quadB - Math.sqrt(quadB * quadB - quadC * (4.0D * quadA))) / (quadA * 2.0D);
            double yMinus = slope * xMinus + intercept;
            // Keeps the root whose offset from end points the same way as start to end. Example:
            // start (0,0), end (1,0), point (1,0.5): radius 0.5, quadA 1, quadB -2, quadC 0.75,
            // roots 1.5 and 0.5, and the test keeps (1.5, 0).
            if((x2 - x1) * (xPlus - x2) + (y - y2) * (y2 - y1) > 0.0D) {
                x2 = xPlus;
            } else {
                y = yMinus;
                x2 = xMinus;
            }
        }
        result.latitude = x2;
        result.longitude = y;
        return result;
    }

    /**
     * Joins an older candidate's projection to a newer one's through the graph. Both projections
     * are first tagged with their edge's node ids, which segmentDistance, crossesPath and
     * correctLocation later read. Two candidates on the same edge give the two-point path
     * directly; otherwise one search runs for each of the four pairs of edge ends, and the
     * shortest result by pathLength is kept. If no search finds a route, an empty list comes back.
     */
    private ArrayList findPaths(Candidate first, Candidate second) {
        first.projection.startNodeId = first.startNodeId();
        first.projection.endNodeId = first.endNodeId();
        second.projection.startNodeId = second.startNodeId();
        second.projection.endNodeId = second.endNodeId();
        double bestLength = Double.MAX_VALUE;
        ArrayList best = new ArrayList();
        if(first.startNodeId() == second.startNodeId() && first.endNodeId() == second.endNodeId()) {
            best.add(first.projection);
            best.add(second.projection);
        } else {
            // Each search pre-marks the two edge ends not used as start or target as visited, so
            // the route cannot run back along either candidate's own edge. searchPaths adds to
            // this set, which is why it is cleared before each reuse.
            Set excluded = new HashSet();
            excluded.add(first.endNodeId());
            excluded.add(second.endNodeId());
            ArrayList path = this.searchPaths(this.currentFloor, first.startNodeId(), second.startNodeId(), first.projection, second.projection, excluded);
            double length = this.pathLength(path);
            // The first result is compared with Double.MAX_VALUE because pathLength returns that
            // value for an empty result.
            if(length < Double.MAX_VALUE) {
                best = path;
                bestLength = length;
            }

            excluded.clear();
            excluded.add(first.startNodeId());
            excluded.add(second.endNodeId());
            path = this.searchPaths(this.currentFloor, first.endNodeId(), second.startNodeId(), first.projection, second.projection, excluded);
            length = this.pathLength(path);
            if(length < bestLength) {
                best = path;
                bestLength = length;
            }

            excluded.clear();
            excluded.add(first.endNodeId());
            excluded.add(second.startNodeId());
            path = this.searchPaths(this.currentFloor, first.startNodeId(), second.endNodeId(), first.projection, second.projection, excluded);
            length = this.pathLength(path);
            if(length < bestLength) {
                best = path;
                bestLength = length;
            }

            excluded.clear();
            excluded.add(first.startNodeId());
            excluded.add(second.startNodeId());
            path = this.searchPaths(this.currentFloor, first.endNodeId(), second.endNodeId(), first.projection, second.projection, excluded);
            if(this.pathLength(path) < bestLength) {
                best = path;
            }
        }
        return best;
    }

    // Breadth-first search of at most four hops from startId to targetId.
    private ArrayList searchPaths(String floor, int startId, int targetId, GeoPoint startPoint, GeoPoint endPoint, Set visited) {
        // visited doubles as the exclusion set passed in by findPaths. The target is never marked
        // visited, so every queued route that reaches it within four hops is recorded, including
        // routes through different parents.
        HashMap adjacency = (HashMap)this.adjacencyByFloor.get(floor);
        ArrayList found = new ArrayList();
        Queue queue = new LinkedList();
        queue.add(new PathNode(null, startId, 0));
        while(!queue.isEmpty()) {
            PathNode node = (PathNode)queue.poll();
            // A node dequeued after it has already been visited is dropped, which also discards
            // any later route through it.
            if(!visited.contains(node.nodeId) && node.depth <= 4) {
                if(node.nodeId != targetId) {
                    visited.add(node.nodeId);
                    // Nodes at depth four are marked visited but not expanded, which bounds the
                    // search at four hops.
                    if(node.depth < 4) {
                        Vector neighbors = (Vector)adjacency.get(node.nodeId);
                        for(int i = 0; neighbors != null && i < neighbors.size(); i++) {
                            queue.offer(new PathNode(node, (Integer)neighbors.get(i), node.depth + 1));
                        }
                    }
                    continue;
                }
                found.add(node);
            }
        }
        // Each recorded target is walked back through its parent links to the start, then reversed
        // so the route runs from start to target.
        ArrayList result = new ArrayList();
        for(int i = 0; i < found.size(); i++) {
            ArrayList backward = new ArrayList();
            for(PathNode node = (PathNode)found.get(i); node != null; node = node.parent) {
                // Node points are looked up on currentFloor, the floor that correctLocation is
                // matching on.
                backward.add((GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(Integer.valueOf(node.nodeId)));
            }
            ArrayList forward = new ArrayList();
            for(int j = backward.size() - 1; j >= 0; j--) {
                forward.add(backward.get(j));
            }
            // The result is cleared for each accepted route, so the route returned is the last one
            // found in queue order, framed by the two projections. Example: route nodes 5, 7, 9
            // give [startPoint, node 5, node 7, node 9, endPoint].
            if(this.pathDistanceVia(startPoint, endPoint, backward) < Float.MAX_VALUE) {
                result.clear();
                result.add(startPoint);
                result.addAll(forward);
                result.add(endPoint);
            }
        }
        return result;
    }

    // Lines: "Floor:<name>", "0,..,<id>,<lon>,<lat>" nodes, "1,a-b,..." edges, "2,..." and "3,..." node loops.
    private boolean loadIndoorMap(String path) {
        // Reads the file line by line. A line containing "Floor" creates new node, adjacency, "2"
        // and "3" tables under the name after the colon, and the lines after it fill those tables.
        // Tables from earlier files stay in the maps, and a floor named again is replaced. A node
        // or edge line before the first floor line, or any parse error, ends in the catch blocks
        // and returns false.
        File file = new File(path);
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            ArrayList loops = null;
            ArrayList straightPaths = null;
            HashMap adjacency = null;
            HashMap nodes = null;
            while(true) {
                String line = reader.readLine();
                if(line == null) {
                    break;
                }
                if(line.contains("Floor")) {
                    nodes = new HashMap();
                    adjacency = new HashMap();
                    straightPaths = new ArrayList();
                    loops = new ArrayList();
                    String floor = line.split(":")[1];
                    this.nodesByFloor.put(floor, nodes);
                    this.adjacencyByFloor.put(floor, adjacency);
                    this.straightPathsByFloor.put(floor, straightPaths);
                    this.loopsByFloor.put(floor, loops);
                    continue;
                }
                String[] fields = line.split(",");
                // Node line: the id is in the third field, longitude in the fourth and latitude in
                // the fifth.
                if(fields[0].equals("0")) {
                    int nodeId = Integer.valueOf(fields[2]);
                    GeoPoint node = new GeoPoint();
                    node.latitude = Double.valueOf(fields[4]);
                    node.longitude = Double.valueOf(fields[3]);
                    node.index = nodeId;
                    nodes.put(nodeId, node);
                }
                // Edge line: each field after the first is a pair "a-b". Both directions are
                // stored, duplicates are skipped, and a list is re-sorted after each insert.
                // Example: "1,3-5,5-4" gives 3:[5], 5:[3,4], 4:[5].
                if(fields[0].equals("1")) {
                    for(int i = 1; i < fields.length; i++) {
                        String[] edge = fields[i].split("-");
                        if(adjacency.keySet().contains(Integer.valueOf(edge[0]))) {
                            Vector neighbors = (Vector)adjacency.get(Integer.valueOf(edge[0]));
                            if(!neighbors.contains(Integer.valueOf(edge[1]))) {
                                neighbors.add(Integer.valueOf(edge[1]));
                                Collections.sort(neighbors);
                            }
                        } else {
                            Vector neighbors = new Vector();
                            int nodeId = Integer.valueOf(edge[0]);
                            neighbors.add(Integer.valueOf(edge[1]));
                            adjacency.put(nodeId, neighbors);
                        }
                        if(adjacency.keySet().contains(Integer.valueOf(edge[1]))) {
                            Vector neighbors = (Vector)adjacency.get(Integer.valueOf(edge[1]));
                            if(!neighbors.contains(Integer.valueOf(edge[0]))) {
                                neighbors.add(Integer.valueOf(edge[0]));
                                Collections.sort(neighbors);
                            }
                        } else {
                            Vector neighbors = new Vector();
                            int nodeId = Integer.valueOf(edge[1]);
                            neighbors.add(Integer.valueOf(edge[0]));
                            adjacency.put(nodeId, neighbors);
                        }
                    }
                }
                // Ring line: the second field lists node ids joined by "-"; any later fields are
                // ignored.
                if(fields[0].equals("2")) {
                    String[] ids = fields[1].split("-");
                    ArrayList nodeIds = new ArrayList();
                    for(int i = 0; i < ids.length; i++) {
                        nodeIds.add(Integer.valueOf(ids[i]));
                    }
                    straightPaths.add(nodeIds);
                }
                if(fields[0].equals("3")) {
                    String[] ids = fields[1].split("-");
                    ArrayList nodeIds = new ArrayList();
                    for(int i = 0; i < ids.length; i++) {
                        nodeIds.add(Integer.valueOf(ids[i]));
                    }
                    loops.add(nodeIds);
                }
            }
            reader.close();
            HashMap floorNodes = (HashMap)this.nodesByFloor.get(this.currentFloor);
            HashMap floorAdjacency = (HashMap)this.adjacencyByFloor.get(this.currentFloor);
            // True only after the whole file has been read without an exception.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Point on the line through start and end whose distance from start equals the distance from point to start.
    private GeoPoint intersectCircleWide(GeoPoint point, GeoPoint start, GeoPoint end) {
        // Same construction as intersectCircle, but centred at start, keeping the crossing on the
        // side of start toward end, with a steepness cut-off of 200 instead of 10. Example: start
        // (0,0), end (1,0), point (0.3,0.4): radius 0.5, roots 0.5 and -0.5, and the test keeps
        // (0.5, 0). correctLocation uses it to lay a dead-reckoned distance from a node out along
        // an edge.
        GeoPoint result = new GeoPoint();
        double x1 = start.latitude;
        double y1 = start.longitude;
        double x2 = end.latitude;
        double y2 = end.longitude;
        double x3 = point.latitude;
        double y3 = point.longitude;
        double radius = Math.sqrt((x3 - x1) * (x3 - x1) + (y3 - y1) * (y3 - y1));
        double y;
        if(Math.abs((y1 - y2) / (x1 - x2)) > 200.0D) {
            y = y1 + radius;
            double otherY = y1 - radius;
            // Steep case: the first product is zero, so the longitude offset takes the sign of
            // end's longitude relative to start.
            if(!((x1 - x1) * (x2 - x1) + (y - y1) * (y2 - y1) > 0.0D)) {
                y = otherY;
            }
        } else {
            double slope = (y2 - y1) / (x2 - x1);
            double intercept = (x1 * y2 - x2 * y1) / (x1 - x2);
            double quadA = slope * slope + 1.0D;
            double quadB = 2.0D * slope * (intercept - y1) - 2.0D * x1;
            double quadC = x1 * x1 + (intercept - y1) * (intercept - y1) - radius * radius;
            if(quadB * quadB - 4.0D * quadA * quadC < 0.0D) {
                result.latitude = Double.MAX_VALUE;
                result.longitude = Double.MAX_VALUE;
                return result;
            }
            double xPlus = (-1.0D * quadB + Math.sqrt(quadB * quadB - 4.0D * quadA * quadC)) / (2.0D * quadA);
            y = slope * xPlus + intercept;
            double xMinus = (-1.0D * quadB - Math.sqrt(quadB * quadB - quadC * (4.0D * quadA))) / (quadA * 2.0D);
            double yMinus = slope * xMinus + intercept;
            if((x2 - x1) * (xPlus - x1) + (y2 - y1) * (y - y1) > 0.0D) {
                x1 = xPlus;
            } else {
                y = yMinus;
                x1 = xMinus;
            }
        }
        result.latitude = x1;
        result.longitude = y;
        return result;
    }

    /**
     * Tells whether a window state's raw fix lies along a path; correctLocation drops paths that
     * fail this test. A foot within the edge carried by the path's first or last point counts at
     * once. Otherwise a node-snapped state always counts, and any other state counts only if its
     * foot lands within some path segment. Paths of fewer than two points give false.
     */
    private boolean crossesPath(TrackState trackState, ArrayList trackPath) {
        boolean result = true;
        boolean onSegment = false;
        GeoPoint point = new GeoPoint();
        point.latitude = trackState.rawLatitude;
        point.longitude = trackState.rawLongitude;
        if(trackPath.size() >= 2) {
            GeoPoint first = (GeoPoint)trackPath.get(0);
            GeoPoint last = (GeoPoint)trackPath.get(trackPath.size() - 1);
            if(first.startNodeId != Integer.MAX_VALUE && first.endNodeId != Integer.MAX_VALUE) {
                GeoPoint start = (GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(first.startNodeId);
                GeoPoint end = (GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(first.endNodeId);
                if(this.isInFront(this.perpendicularFoot(point, start, end), start, end)) {
                    return result;
                }
            }
            if(last.startNodeId != Integer.MAX_VALUE && last.endNodeId != Integer.MAX_VALUE) {
                GeoPoint start = (GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(last.startNodeId);
                GeoPoint end = (GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(last.endNodeId);
                if(this.isInFront(this.perpendicularFoot(point, start, end), start, end)) {
                    return result;
                }
            }
            for(int i = 0; i < trackPath.size() - 1; i++) {
                GeoPoint start = (GeoPoint)trackPath.get(i);
                GeoPoint end = (GeoPoint)trackPath.get(i + 1);
                if(this.isInFront(this.perpendicularFoot(point, start, end), start, end)) {
                    onSegment = true;
                    break;
                }
            }
            if(!trackState.atNode) {
                result = onSegment;
            }
            return result;
        }
        return false;
    }

    /**
     * Foot of the perpendicular from point onto the unbounded line through start and end, with
     * latitude as x and longitude as y; the foot may lie outside the segment, which callers test
     * with isInFront.
     */
    private GeoPoint perpendicularFoot(GeoPoint point, GeoPoint start, GeoPoint end) {
        GeoPoint foot = new GeoPoint();
        double x1 = point.latitude;
        double y1 = point.longitude;
        double x2 = start.latitude;
        double y2 = start.longitude;
        double x3 = end.latitude;
        double y3 = end.longitude;
        // Lines steeper than 20000 are treated as exactly parallel to the longitude axis: the foot
        // keeps start's latitude and the point's longitude, so no huge slope enters the formula.
        if(Math.abs((y2 - y3) / (x2 - x3)) > 20000.0D) {
            foot.latitude = x2;
            foot.longitude = y1;
        } else {
            // Example: start (0,0), end (2,2), point (2,0): slope 1, foot latitude (2 + 0)/2 = 1
            // and longitude 1, so the foot is (1,1).
            double slope = (y2 - y3) / (x2 - x3);
            foot.latitude = (x1 + slope * (y1 - y2 + slope * x2)) / (slope * slope + 1.0D);
            foot.longitude = (foot.latitude - x2) * slope + y2;
        }
        return foot;
    }

    /**
     * Handles one fix and returns whether the indoor map applied to it; every false return happens
     * before the fix is modified. The steps run in order: track building changes, adopt the fix's
     * floor, load the map once it is pending, then branch on the fix type.
     */
    private boolean processLocation(BDLocation location) {
        this.snapped = false;
        String buildingName = location.getBuildingName();
        // After the first wf fix, a building change drops the loaded map and asks IndoorFloorCache
        // for the new building, so fixes return false until requestMapLoad sets the pending flag
        // again.
        if(!this.initialFix) {
            if(!buildingName.equals(this.lastBuilding)) {
                this.mapPending = false;
                this.mapLoaded = false;
                IndoorFloorCache.getInstance().loadBuilding(buildingName);
            }
            this.lastBuilding = buildingName;
        }

        this.currentFloor = location.getFloor();
        // The first wf fix sets the starting building and requests it.
        if(location.getNetworkLocationType().equals("wf")) {
            if(this.initialFix) {
                this.lastBuilding = buildingName;
                IndoorFloorCache.getInstance().loadBuilding(buildingName);
            }
            this.initialFix = false;
        }

        // The file is read once per building, from <root>/indoorinfo/<building>/<building>.txt. A
        // failed read clears both flags and resets IndoorFloorCache, so another requestMapLoad is
        // needed before a retry.
        if(!this.mapLoaded) {
            if(!this.mapPending) {
                return false;
            }
            if(!this.loadIndoorMap(StoragePaths.getRootDir() + File.separator + "indoorinfo" + File.separator + buildingName + File.separator + buildingName
                    + ".txt")) {
                this.mapLoaded = false;
                this.mapPending = false;
                IndoorFloorCache.getInstance().reset();
                return false;
            }
            this.mapLoaded = true;
        }

        // With no graph for this floor, the fix passes through untouched.
        if(this.nodesByFloor.get(this.currentFloor) == null) {
            return false;
        } else if(location.getNetworkLocationType().equals("wf")) {
            // A new wf fix starts a fresh TrackState whose matched position equals the raw one
            // until a match moves it, plus fresh dr lists, so later dr fixes are corrected
            // relative to this fix.
            this.state = new TrackState(location.getLongitude(), location.getLatitude());
            this.state.matchedLatitude = this.state.rawLatitude;
            this.state.matchedLongitude = this.state.rawLongitude;
            this.drLocations = new ArrayList();
            this.pendingLocations = new ArrayList();
            // Inside a ring no snapping is done, and dr correction stops until a later wf fix
            // matches.
            if(this.isOnClosedLoop(location)) {
                this.pathWindow.clear();
                this.state = null;
                this.matched = false;
                return true;
            } else if(!this.currentFloor.equals(this.lastFloor)) {
                // A floor change restarts the window; this fix itself is not matched.
                this.pathWindow.clear();
                if(this.matched) {
                    this.matched = false;
                }
                this.lastFloor = this.currentFloor;
                return true;
            } else {
                // collectCandidates may already have snapped the fix to a node and pushed the
                // state, which it reports through snapped.
                HashMap candidates = this.collectCandidates(location);
                if(candidates.size() <= 0) {
                    return true;
                } else if(this.pathWindow.isFull()) {
                    this.state.setCandidates(candidates);
                    if(!this.snapped) {
                        this.correctLocation(location);
                        this.matched = true;
                        this.pathWindow.add(this.state);
                    }
                    return true;
                } else if(!this.snapped) {
                    // Without a full window, the best-weighted candidate decides on its own. The
                    // loop keeps the highest weight, and on a tie the earlier candidate stays.
                    double bestWeight = -1.0D;
                    Candidate best = null;
                    for(Object item : candidates.entrySet()) {
                        Candidate candidate = (Candidate)((Map.Entry)item).getValue();
                        if(candidate.weight > bestWeight) {
                            bestWeight = candidate.weight;
                        } else {
                            candidate = best;
                        }
                        best = candidate;
                    }

                    // A weight above 0.5 means this edge clearly dominates, so the fix moves to
                    // its projection and later dr fixes are dropped onto the edge. Example:
                    // distances 0.00005 and 0.00015 weigh about 0.75 and 0.25, so the first edge
                    // is used. Otherwise the fix is ambiguous and the window is emptied.
                    if(best != null && best.weight > 0.5D) {
                        location.setLatitude(best.projection.latitude);
                        location.setLongitude(best.projection.longitude);
                        this.state.matchedLatitude = best.projection.latitude;
                        this.state.matchedLongitude = best.projection.longitude;
                        location.setNetworkLocationType("wf2");
                        this.matched = true;
                        this.state.followsPath = false;
                        this.state.segmentStart = new GeoPoint();
                        this.state.segmentStart.latitude = best.startNode.latitude;
                        this.state.segmentStart.longitude = best.startNode.longitude;
                        this.state.segmentEnd = new GeoPoint();
                        this.state.segmentEnd.latitude = best.endNode.latitude;
                        this.state.segmentEnd.longitude = best.endNode.longitude;
                        if(!this.pathWindow.isFull()) {
                            this.state.setCandidates(candidates);
                            this.pathWindow.add(this.state);
                        }
                        return true;
                    } else {
                        this.pathWindow.clear();
                        this.matched = false;
                        return true;
                    }
                } else {
                    return true;
                }
            }
        } else if(location.getNetworkLocationType().equals("dr")) {
            // The dr fix is copied before any change. Once a wf fix has been matched, the fix is
            // also shifted and projected in place and recorded as corrected.
            BDLocation copy = new BDLocation(location);
            this.drLocations.add(copy);
            if(this.matched) {
                this.correctLocation(location);
                this.pendingLocations.add(location);
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * For a dr fix, applies the last wf correction offset and then projects the fix onto the
     * state's segment. For a wf fix with a full window, finds graph paths from the oldest state's
     * candidates to this fix's candidates and keeps those that the window's later raw fixes lie
     * along. The fix is then snapped to the end of the single remaining path, or of the
     * best-scoring one, and that path's last segment is recorded for later dr fixes.
     */
    private void correctLocation(BDLocation location) {
        if(location.getNetworkLocationType().equals("dr")) {
            double matchedLongitude = this.state.matchedLongitude;
            double matchedLatitude = this.state.matchedLatitude;
            double rawLongitude = this.state.rawLongitude;
            double rawLatitude = this.state.rawLatitude;
            // Example (lat, lon): a raw wf fix at (10, 20) matched to (10.1, 20) turns a dr fix at
            // (11, 21) into (11.1, 21) before projection.
            location.setLongitude(matchedLongitude + location.getLongitude() - rawLongitude);
            location.setLatitude(location.getLatitude() + matchedLatitude - rawLatitude);
            GeoPoint point = new GeoPoint();
            point.latitude = location.getLatitude();
            point.longitude = location.getLongitude();
            if(this.state.segmentStart != null && this.state.segmentEnd != null) {
                GeoPoint corrected;
                // Without a path, when the fix was snapped to an edge, it is dropped
                // perpendicularly onto that edge's line.
                if(!this.state.followsPath) {
                    corrected = this.perpendicularFoot(point, this.state.segmentStart, this.state.segmentEnd);
                } else {
                    // At a node the track continues through, the fix's distance from segmentStart
                    // is laid out toward segmentEnd, so dead reckoning advances along the next
                    // edge; no crossing falls back to the perpendicular foot.
                    if(this.state.atNode) {
                        GeoPoint onCircle = this.intersectCircleWide(point, this.state.segmentStart, this.state.segmentEnd);
                        if(onCircle.latitude == Double.MAX_VALUE && onCircle.longitude == Double.MAX_VALUE) {
                            GeoPoint foot = this.perpendicularFoot(point, this.state.segmentStart, this.state.segmentEnd);
                            location.setLongitude(foot.longitude);
                            location.setLatitude(foot.latitude);
                            location.setNetworkLocationType("dr2");
                            return;
                        }
                        location.setLongitude(onCircle.longitude);
                        location.setLatitude(onCircle.latitude);
                        location.setNetworkLocationType("dr2");
                        return;
                    }
                    // When following a path, the fix's distance from segmentEnd is laid out beyond
                    // segmentEnd along the segment's direction.
                    corrected = this.intersectCircle(point, this.state.segmentStart, this.state.segmentEnd);
                    if(corrected.latitude == Double.MAX_VALUE && corrected.longitude == Double.MAX_VALUE) {
                        GeoPoint foot = this.perpendicularFoot(point, this.state.segmentStart, this.state.segmentEnd);
                        location.setLongitude(foot.longitude);
                        location.setLatitude(foot.latitude);
                        location.setNetworkLocationType("dr2");
                        return;
                    }
                    // segmentEnd is a path end tagged with its edge. If the laid-out point falls
                    // off that edge, the edge end ahead is found and the distance is laid out
                    // along the following edge instead.
                    if(this.state.segmentEnd.startNodeId != Integer.MAX_VALUE) {
                        int startId = this.state.segmentEnd.startNodeId;
                        int endId = this.state.segmentEnd.endNodeId;
                        GeoPoint start = (GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(startId);
                        GeoPoint end = (GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(endId);
                        if(!this.isInFront(corrected, start, end)) {
                            GeoPoint nextNode = new GeoPoint();
                            int previousId = 0;
                            // When segmentStart has no node index (Integer.MAX_VALUE), the end
                            // ahead is the edge's start if start is nearer segmentEnd than
                            // segmentStart, and otherwise its end; an exact tie keeps the laid-out
                            // point.
                            if(this.state.segmentStart.index == Integer.MAX_VALUE) {
                                GeoPoint segmentStart = new GeoPoint();
                                segmentStart.latitude = this.state.segmentStart.latitude;
                                segmentStart.longitude = this.state.segmentStart.longitude;
                                GeoPoint segmentEnd = new GeoPoint();
                                segmentEnd.latitude = this.state.segmentEnd.latitude;
                                segmentEnd.longitude = this.state.segmentEnd.longitude;
                                if(start.distanceTo(segmentStart) > start.distanceTo(segmentEnd)) {
                                    nextNode.index = start.index;
                                    nextNode.latitude = start.latitude;
                                    nextNode.longitude = start.longitude;
                                    previousId = end.index;
                                }
                                if(start.distanceTo(segmentStart) < start.distanceTo(segmentEnd)) {
                                    nextNode.index = end.index;
                                    nextNode.latitude = end.latitude;
                                    nextNode.longitude = end.longitude;
                                    previousId = start.index;
                                }
                                if(start.distanceTo(segmentStart) == start.distanceTo(segmentEnd)) {
                                    location.setLongitude(corrected.longitude);
                                    location.setLatitude(corrected.latitude);
                                    location.setNetworkLocationType("dr2");
                                    return;
                                }
                            } else if(start.index == this.state.segmentStart.index) {
                                nextNode.latitude = end.latitude;
                                nextNode.longitude = end.longitude;
                                nextNode.index = end.index;
                                previousId = start.index;
                            } else {
                                nextNode.latitude = start.latitude;
                                nextNode.longitude = start.longitude;
                                nextNode.index = start.index;
                                previousId = end.index;
                            }
                            // Only a node with exactly two neighbours has a single continuation,
                            // the neighbour other than the one behind; at junctions and dead ends
                            // the laid-out point is kept.
                            Vector neighbors = (Vector)((HashMap)this.adjacencyByFloor.get(this.currentFloor)).get(nextNode.index);
                            GeoPoint target = new GeoPoint();
                            if(neighbors.size() == 2) {
                                if(((Integer)neighbors.get(0)).intValue() != previousId) {
                                    target.latitude = ((GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(neighbors.get(0))).latitude;
                                    target.longitude = ((GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(neighbors.get(0))).longitude;
                                } else {
                                    target.latitude = ((GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(neighbors.get(1))).latitude;
                                    target.longitude = ((GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(neighbors.get(1))).longitude;
                                }
                                // The new position is laid out from the node ahead toward that
                                // neighbour; no crossing falls back to the foot on the current
                                // segment.
                                corrected = this.intersectCircleWide(point, nextNode, target);
                                if(corrected.latitude == Double.MAX_VALUE && corrected.longitude == Double.MAX_VALUE) {
                                    GeoPoint foot = this.perpendicularFoot(point, this.state.segmentStart, this.state.segmentEnd);
                                    location.setLongitude(foot.longitude);
                                    location.setLatitude(foot.latitude);
                                    location.setNetworkLocationType("dr2");
                                    return;
                                }
                            }
                        }
                    }
                }
                location.setLongitude(corrected.longitude);
                location.setLatitude(corrected.latitude);
            }
            // Every dr fix that reaches this point is tagged dr2, whether or not it was moved.
            location.setNetworkLocationType("dr2");
        } else {
            ArrayList paths = new ArrayList();
            // Only wf fixes are path-matched; the window's first state is the oldest of the three.
            if(location.getNetworkLocationType().equals("wf")) {
                TrackState oldest = (TrackState)this.pathWindow.states.getFirst();
                HashMap currentCandidates = this.state.getCandidates();
                HashMap oldestCandidates = oldest.getCandidates();
                // Every pair of current and oldest candidates is tried, so two current and three
                // oldest candidates make six findPaths calls.
                for(Object item : currentCandidates.entrySet()) {
                    Candidate candidate = (Candidate)((Map.Entry)item).getValue();
                    for(Object oldItem : oldestCandidates.entrySet()) {
                        ArrayList path = this.findPaths((Candidate)((Map.Entry)oldItem).getValue(), candidate);
                        if(path != null && path.size() > 0) {
                            paths.add(path);
                        }
                    }
                }
                // With no route, the matched position becomes the fix itself, so later dr fixes
                // get a zero offset.
                if(paths.size() == 0) {
                    this.state.matchedLatitude = location.getLatitude();
                    this.state.matchedLongitude = location.getLongitude();
                    location.setNetworkLocationType("wf2");
                } else {
                    // Keep only paths that every later track state in the window lies along.
                    for(int i = 0; i < paths.size(); i++) {
                        ArrayList path = (ArrayList)paths.get(i);
                        int alongCount = 0;
                        int seen = 0;
                        for(Object item : this.pathWindow.states) {
                            if(seen == 0) {
                                seen++;
                                continue;
                            }
                            if(!this.crossesPath((TrackState)item, path)) {
                                break;
                            }
                            alongCount++;
                        }
                        // The window holds three states here, so a path survives only if both
                        // later states pass crossesPath, and the loop stops at the first failure.
                        // Stepping i back after a removal keeps the next path from being skipped.
                        if(alongCount < this.pathWindow.size() - 1) {
                            paths.remove(i);
                            i--;
                        }
                    }
                    if(paths.size() == 0) {
                        this.state.matchedLatitude = location.getLatitude();
                        this.state.matchedLongitude = location.getLongitude();
                        location.setNetworkLocationType("wf2");
                    } else {
                        new GeoPoint();
                        // A single remaining path: the fix moves to its last point, the current
                        // candidate's projection, and its last segment becomes the segment later
                        // dr fixes follow.
                        if(paths.size() == 1) {
                            GeoPoint end = (GeoPoint)((ArrayList)paths.get(0)).get(((ArrayList)paths.get(0)).size() - 1);
                            location.setLatitude(end.latitude);
                            location.setLongitude(end.longitude);
                            this.state.matchedLatitude = end.latitude;
                            this.state.matchedLongitude = end.longitude;
                            location.setNetworkLocationType("wf2");
                            this.state.followsPath = true;
                            this.state.segmentStart = new GeoPoint();
                            // Every non-empty path from findPaths has at least two points, so the
                            // point before the last exists; segmentEnd also keeps its edge ids for
                            // the edge-exit test on dr fixes.
                            this.state.segmentStart.latitude = ((GeoPoint)((ArrayList)paths.get(0)).get(((ArrayList)paths.get(0)).size() - 2)).latitude;
                            this.state.segmentStart.longitude = ((GeoPoint)((ArrayList)paths.get(0)).get(((ArrayList)paths.get(0)).size() - 2)).longitude;
                            this.state.segmentStart.index = ((GeoPoint)((ArrayList)paths.get(0)).get(((ArrayList)paths.get(0)).size() - 2)).index;
                            this.state.segmentEnd = new GeoPoint();
                            this.state.segmentEnd.latitude = ((GeoPoint)((ArrayList)paths.get(0)).get(((ArrayList)paths.get(0)).size() - 1)).latitude;
                            this.state.segmentEnd.longitude = ((GeoPoint)((ArrayList)paths.get(0)).get(((ArrayList)paths.get(0)).size() - 1)).longitude;
                            this.state.segmentEnd.startNodeId = ((GeoPoint)((ArrayList)paths.get(0)).get(((ArrayList)paths.get(0)).size() - 1)).startNodeId;
                            this.state.segmentEnd.endNodeId = ((GeoPoint)((ArrayList)paths.get(0)).get(((ArrayList)paths.get(0)).size() - 1)).endNodeId;
                            this.state.segmentEnd.index = ((GeoPoint)((ArrayList)paths.get(0)).get(((ArrayList)paths.get(0)).size() - 1)).index;
                        } else {
                            // With several remaining paths, the one with the smallest
                            // distanceToPath score wins, and on a tie the first one stays.
                            int bestIndex = 0;
                            if(paths.size() >= 2) {
                                ArrayList distances = new ArrayList();
                                for(int i = 0; i < paths.size(); i++) {
                                    distances.add(Double.valueOf(this.distanceToPath(location, (ArrayList)paths.get(i))));
                                }
                                double bestDistance = Double.MAX_VALUE;
                                for(int i = 0; i < distances.size(); i++) {
                                    if((Double)distances.get(i) < bestDistance) {
                                        bestDistance = (Double)distances.get(i);
                                        bestIndex = i;
                                    }
                                }
                                ArrayList bestPath = (ArrayList)paths.get(bestIndex);
                                GeoPoint end = (GeoPoint)bestPath.get(bestPath.size() - 1);
                                location.setLatitude(end.latitude);
                                location.setLongitude(end.longitude);
                                this.state.matchedLatitude = end.latitude;
                                this.state.matchedLongitude = end.longitude;
                                this.state.followsPath = true;
                                this.state.segmentStart = new GeoPoint();
                                this.state.segmentStart.latitude = ((GeoPoint)bestPath.get(bestPath.size() - 2)).latitude;
                                this.state.segmentStart.longitude = ((GeoPoint)bestPath.get(bestPath.size() - 2)).longitude;
                                this.state.segmentStart.index = ((GeoPoint)bestPath.get(bestPath.size() - 2)).index;
                                this.state.segmentEnd = new GeoPoint();
                                this.state.segmentEnd.latitude = ((GeoPoint)bestPath.get(bestPath.size() - 1)).latitude;
                                this.state.segmentEnd.longitude = ((GeoPoint)bestPath.get(bestPath.size() - 1)).longitude;
                                this.state.segmentEnd.startNodeId = ((GeoPoint)bestPath.get(bestPath.size() - 1)).startNodeId;
                                this.state.segmentEnd.endNodeId = ((GeoPoint)bestPath.get(bestPath.size() - 1)).endNodeId;
                                this.state.segmentEnd.index = ((GeoPoint)bestPath.get(bestPath.size() - 1)).index;
                                location.setNetworkLocationType("wf2");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True when the angle at point between start and end is at least 90 degrees, which for a foot
     * on the line through them means the foot lies on the segment, endpoints included. Example:
     * point (1,1) with start (0,0) and end (2,2) gives -2, true; point (3,3) gives 6, false.
     */
    private boolean isInFront(GeoPoint point, GeoPoint start, GeoPoint end) {
        double x1 = point.latitude;
        double y1 = point.longitude;
        double x2 = start.latitude;
        double y2 = start.longitude;
        return (end.latitude - x1) * (x2 - x1) + (end.longitude - y1) * (y2 - y1) <= 0.0D;
    }

    // Angle in degrees at vertex between the directions to a and b.
    private double angleAt(GeoPoint vertex, GeoPoint a, GeoPoint b) {
        // The angle comes from acos of the normalised dot product, so it lies between 0 and 180
        // degrees. Example: vertex (0,0), a (1,0), b (0,1) give 90.
        GeoPoint toA = new GeoPoint();
        GeoPoint toB = new GeoPoint();
        toA.latitude = a.latitude - vertex.latitude;
        toA.longitude = a.longitude - vertex.longitude;
        toB.latitude = b.latitude - vertex.latitude;
        toB.longitude = b.longitude - vertex.longitude;
        double dot = toA.latitude * toB.latitude + toA.longitude * toB.longitude;
        double lengthA = toA.length();
        return Math.toDegrees(Math.acos(dot / (toB.length() * lengthA)));
    }

    /**
     * Finds the graph edges near a wf fix and weights them, or snaps the fix to a nearby node. An
     * edge qualifies when the fix's foot falls within it at a distance under 0.0002 by distanceTo.
     * Weights are inverse distances normalised to sum to one, and edges weighing under 0.1 are
     * dropped. If the nearest node within 0.0005 in latitude and longitude is closer than every
     * remaining edge, the candidates become one node candidate, and the fix, state and window are
     * updated here.
     */
    private HashMap collectCandidates(BDLocation location) {
        HashMap candidates = new HashMap();
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        GeoPoint point = new GeoPoint();
        point.latitude = latitude;
        point.longitude = longitude;
        HashMap adjacency = (HashMap)this.adjacencyByFloor.get(this.currentFloor);
        if(adjacency != null) {
            // Keyed by "low_high" node ids, so an edge stored under both of its ends is scored
            // once; the same key names the candidate. Example: edge 7-3 becomes "3_7".
            HashMap seenEdges = new HashMap();
            for(Object item : adjacency.entrySet()) {
                Map.Entry entry = (Map.Entry)item;
                int nodeId = (Integer)entry.getKey();
                GeoPoint node = (GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(nodeId);
                Vector neighbors = (Vector)entry.getValue();
                for(int i = 0; i < neighbors.size(); i++) {
                    int neighborId = (Integer)neighbors.get(i);
                    int higherId = nodeId < neighborId ? neighborId : nodeId;
                    String key = String.valueOf(nodeId > neighborId ? neighborId : nodeId) + "_" + String.valueOf(higherId);
                    if(!seenEdges.containsKey(key)) {
                        seenEdges.put(key, 1);
                        GeoPoint neighbor = (GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(neighborId);
                        GeoPoint foot = this.perpendicularFoot(point, node, neighbor);
                        if(this.isInFront(foot, node, neighbor)) {
                            Candidate candidate = new Candidate();
                            candidate.projection = foot;
                            candidate.distance = point.distanceTo(foot);
                            candidate.startNode = node;
                            candidate.endNode = neighbor;
                            if(candidate.distance < 0.0002D) {
                                candidates.put(key, candidate);
                            }
                        }
                    }
                }
            }
        }

        if(candidates.size() > 0) {
            // Adding 1e-6 to each distance avoids dividing by zero when a fix lies exactly on an
            // edge. Example: distances 0.00005 and 0.00015 give inverse values near 19608 and
            // 6623, and weights near 0.75 and 0.25, so both edges are kept.
            double inverseSum = 0.0D;
            for(Object item : candidates.entrySet()) {
                inverseSum = 1.0D / (((Candidate)((Map.Entry)item).getValue()).distance + 1.0E-6D) + inverseSum;
            }
            ArrayList weakKeys = new ArrayList();
            for(Object item : candidates.entrySet()) {
                Map.Entry entry = (Map.Entry)item;
                Candidate candidate = (Candidate)entry.getValue();
                String key = (String)entry.getKey();
                // A lone candidate gets weight 1, which passes the 0.5 test in processLocation.
                if(candidates.size() == 1) {
                    candidate.weight = 1.0D;
                } else {
                    candidate.weight = 1.0D / (1.0E-6D + candidate.distance) / inverseSum;
                }
                // Keys are collected first and removed after the loop, because removing from a
                // HashMap while iterating its entry set throws ConcurrentModificationException.
                if(candidate.weight < 0.1D) {
                    weakKeys.add(key);
                }
            }
            for(int i = 0; i < weakKeys.size(); i++) {
                candidates.remove((String)weakKeys.get(i));
            }
        }

        if(candidates.size() >= 0) {
            // Searches the nodes within 0.0005 of the fix in both latitude and longitude and keeps
            // the one closest by distanceTo; nearestDistance starts at 999999, so any node in the
            // box replaces it.
            GeoPoint nearest = null;
            double nearestDistance = 999999.0D;
            int nearestId = 0;
            for(Object item : ((HashMap)this.nodesByFloor.get(this.currentFloor)).entrySet()) {
                Map.Entry entry = (Map.Entry)item;
                int nodeId = (Integer)entry.getKey();
                GeoPoint node = (GeoPoint)entry.getValue();
                if(!(Math.abs(node.latitude - point.latitude) > 5.0E-4D) && !(Math.abs(node.longitude - point.longitude) > 5.0E-4D)) {
                    double distance = node.distanceTo(point);
                    if(nearestDistance > distance) {
                        nearestDistance = distance;
                        nearestId = nodeId;
                        nearest = node;
                    }
                }
            }

            // The node wins only when every remaining edge candidate is farther away than it; an
            // edge at equal distance keeps the edge candidates, and with no edge candidates the
            // node wins.
            boolean nodeIsCloser = true;
            for(Object item : candidates.entrySet()) {
                if(((Candidate)((Map.Entry)item).getValue()).distance <= nearestDistance) {
                    nodeIsCloser = false;
                }
            }

            if(nodeIsCloser) {
                candidates.clear();
                // The node candidate uses the node itself as its projection and its lowest-id
                // neighbour as the other end, keyed "node_neighbour" in that order rather than
                // low_high.
                Vector neighbors = (Vector)((HashMap)this.adjacencyByFloor.get(this.currentFloor)).get(nearestId);
                if(neighbors != null) {
                    int neighborId = (Integer)neighbors.get(0);
                    Candidate candidate = new Candidate();
                    candidate.projection = nearest;
                    candidate.distance = 0.0D;
                    candidate.startNode = (GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(nearestId);
                    candidate.endNode = (GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(neighborId);
                    candidates.put(String.valueOf(nearestId) + "_" + String.valueOf(neighborId), candidate);
                    // The raw position is recorded before the fix is moved onto the node.
                    this.state.rawLatitude = location.getLatitude();
                    this.state.rawLongitude = location.getLongitude();
                    location.setLatitude(nearest.latitude);
                    location.setLongitude(nearest.longitude);
                    location.setNetworkLocationType("wf2");
                    this.snapped = true;
                    // By default the segment runs from that neighbour to the node; with
                    // followsPath false, later dr fixes drop onto that edge's line.
                    this.state.segmentStart = new GeoPoint();
                    this.state.segmentStart.latitude = candidate.endNode.latitude;
                    this.state.segmentStart.longitude = candidate.endNode.longitude;
                    this.state.segmentEnd = new GeoPoint();
                    this.state.segmentEnd.latitude = nearest.latitude;
                    this.state.segmentEnd.longitude = nearest.longitude;
                    this.state.matchedLatitude = nearest.latitude;
                    this.state.matchedLongitude = nearest.longitude;
                    this.state.setCandidates(candidates);
                    this.state.atNode = true;
                    this.state.followsPath = false;
                    // With a full window, if the last state ended on an edge touching this node,
                    // the track is taken to continue through it. The segment then runs from the
                    // node itself, the map's own object rather than a copy, to the neighbour other
                    // than that edge's far end. segmentEnd's startNodeId is set to
                    // Integer.MAX_VALUE to mark that it carries no edge.
                    if(this.pathWindow.isFull()) {
                        TrackState last = (TrackState)this.pathWindow.states.getLast();
                        if(last.segmentEnd != null && (last.segmentEnd.startNodeId == nearestId || last.segmentEnd.endNodeId == nearestId)) {
                            candidate.startNode = (GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(nearestId);
                            this.state.followsPath = true;
                            // otherId is the end of the last state's edge that is not this node.
                            int otherId = last.segmentEnd.startNodeId == nearestId ? last.segmentEnd.endNodeId : 0;
                            if(last.segmentEnd.endNodeId == nearestId) {
                                otherId = last.segmentEnd.startNodeId;
                            }
                            candidate.endNode = (GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(otherId);
                            Vector nodeNeighbors = (Vector)((HashMap)this.adjacencyByFloor.get(this.currentFloor)).get(nearestId);
                            GeoPoint next = new GeoPoint();
                            if(nodeNeighbors.size() == 2) {
                                if(((Integer)nodeNeighbors.get(0)).intValue() != otherId) {
                                    next.latitude = ((GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(nodeNeighbors.get(0))).latitude;
                                    next.longitude = ((GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(nodeNeighbors.get(0))).longitude;
                                } else {
                                    next.latitude = ((GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(nodeNeighbors.get(1))).latitude;
                                    next.longitude = ((GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(nodeNeighbors.get(1))).longitude;
                                }
                            }
                            this.state.segmentEnd = next;
                            this.state.segmentStart = nearest;
                            this.state.segmentEnd.startNodeId = Integer.MAX_VALUE;
                            this.state.atNode = true;
                        }
                        // Removing the oldest state before adding leaves the window at three
                        // states with this one newest.
                        this.pathWindow.removeOldest();
                        this.pathWindow.add(this.state);
                    } else {
                        // A window that is not full simply grows by this state.
                        this.pathWindow.add(this.state);
                    }
                }
            }
        }
        return candidates;
    }

    /**
     * Public entry point. When the map applies, wf and dr tags become wf2 and dr2 even if no
     * correction moved the fix; any exception is printed and reported as false.
     */
    public boolean locate(BDLocation location) {
        boolean result;
        try {
            result = this.processLocation(location);
            if(result) {
                if(location.getNetworkLocationType().equals("wf")) {
                    location.setNetworkLocationType("wf2");
                }
                if(location.getNetworkLocationType().equals("dr")) {
                    location.setNetworkLocationType("dr2");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Marks the building map as ready to read; processLocation reads the file on a later fix while
     * no map is loaded.
     */
    void requestMapLoad() {
        this.mapPending = true;
    }

    /**
     * Tests whether the fix lies inside any ring of the current floor, "2" lists first and then
     * "3" lists, by summing the angles each ring side subtends at the fix. For a convex ring the
     * unsigned angles add up to 360 degrees only when the fix is inside, so a sum within 0.1
     * degree of 360 counts as inside. Example: a fix at the centre of a square sees each side at
     * 90 degrees, 360 in total.
     */
    boolean isOnClosedLoop(BDLocation location) {
        boolean inside = false;
        ArrayList straightPaths = (ArrayList)this.straightPathsByFloor.get(this.currentFloor);
        ArrayList loops = (ArrayList)this.loopsByFloor.get(this.currentFloor);
        GeoPoint point = new GeoPoint();
        point.latitude = location.getLatitude();
        point.longitude = location.getLongitude();
        for(int i = 0; straightPaths != null && i < straightPaths.size(); i++) {
            ArrayList nodeIds = (ArrayList)straightPaths.get(i);
            double angleSum = 0.0D;
            for(int j = 0; j < nodeIds.size() - 1; j++) {
                angleSum += this.angleAt(point, (GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(nodeIds.get(j)),
                        (GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(nodeIds.get(j + 1)));
            }
            // The closing side, from the last node back to the first, is added here.
            if(Math.abs(this.angleAt(point, (GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(nodeIds.get(0)),
                    (GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(nodeIds.get(nodeIds.size() - 1))) + angleSum - 360.0D) < 0.1D) {
                inside = true;
                break;
            }
        }
        if(!inside) {
            for(int i = 0; loops != null && i < loops.size(); i++) {
                ArrayList nodeIds = (ArrayList)loops.get(i);
                double angleSum = 0.0D;
                for(int j = 0; j < nodeIds.size() - 1; j++) {
                    angleSum += this.angleAt(point, (GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(nodeIds.get(j)),
                            (GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(nodeIds.get(j + 1)));
                }
                if(Math.abs(this.angleAt(point, (GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(nodeIds.get(0)),
                        (GeoPoint)((HashMap)this.nodesByFloor.get(this.currentFloor)).get(nodeIds.get(nodeIds.size() - 1))) + angleSum - 360.0D) < 0.1D) {
                    return true;
                }
            }
            return inside;
        }
        return inside;
    }

    /**
     * One record per wf fix: the raw position, the corrected position, and the segment that the
     * following dr fixes are projected onto or laid out along.
     */
    private static class TrackState {
        /**
         * Corrected position; its difference from the raw position is the offset that
         * correctLocation adds to dr fixes.
         */
        private double matchedLongitude;
        private double matchedLatitude;
        /**
         * Segment used for dr projection; after a path match it is the path's last step, and
         * segmentEnd carries that edge's node ids.
         */
        private GeoPoint segmentStart;
        private GeoPoint segmentEnd;
        /**
         * Candidates from collectCandidates keyed by edge; the oldest window state's set is where
         * path searches start.
         */
        private HashMap candidates = null;
        /**
         * True when the fix was matched through a path or through a node the track continues past;
         * dr fixes are then laid out along the segment rather than dropped onto it.
         */
        private boolean followsPath = false;
        /**
         * True when the fix was snapped to a node instead of an edge projection.
         */
        private boolean atNode = false;
        /**
         * Position of the wf fix as received, before any snapping.
         */
        private double rawLongitude;
        private double rawLatitude;

        /**
         * Arguments come longitude first, then latitude.
         */
        private TrackState(double longitude, double latitude) {
            this.rawLongitude = longitude;
            this.rawLatitude = latitude;
        }

        private HashMap getCandidates() {
            return this.candidates;
        }

        private void setCandidates(HashMap candidates) {
            this.candidates = candidates;
        }
    }

    // Holds the last three track states.
    private static class PathWindow {
        /**
         * Oldest state first; correctLocation starts path searches from the first state and checks
         * the rest with crossesPath.
         */
        private final ArrayDeque states = new ArrayDeque();

        private void removeOldest() {
            if(this.states.size() > 0) {
                this.states.removeFirst();
            }
        }

        /**
         * Drops the oldest state when three are held, so the window never holds more than three.
         */
        private void add(TrackState trackState) {
            if(this.states.size() >= 3) {
                this.states.removeFirst();
            }
            this.states.addLast(trackState);
        }

        private void clear() {
            this.states.clear();
        }

        /**
         * Full means exactly three states, the condition processLocation uses to switch to path
         * matching.
         */
        private boolean isFull() {
            return this.states.size() == 3;
        }

        private int size() {
            return this.states.size();
        }
    }

    /**
     * Search node for searchPaths: the parent chain rebuilds the route, and depth counts hops from
     * the start node.
     */
    private static class PathNode {
        private final PathNode parent;
        private final int nodeId;
        private final int depth;

        private PathNode(PathNode parent, int nodeId, int depth) {
            this.parent = parent;
            this.nodeId = nodeId;
            this.depth = depth;
        }
    }
}
