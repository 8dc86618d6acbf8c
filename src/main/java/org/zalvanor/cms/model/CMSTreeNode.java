package org.zalvanor.cms.model;

/**
 * Gives model nodes access to their tree, e.g. for root directory lookups.
 */
public interface CMSTreeNode
{	CMSTree getCMSTree(); //pass through
}
