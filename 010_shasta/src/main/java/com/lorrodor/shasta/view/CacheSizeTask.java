/*
 * Gathers account and size figures on a background thread for display by a PageOwner. run() logs
 * in to ViewletService with the SettingItem's key, value and default value, and fetches the
 * current user account. It then sums the sizes of supported files in the work directory. If the
 * document has a server viewlet id, it asks for that viewlet's size and keeps it only when the
 * remote owner and file name match. It always logs out and posts a CacheSizeResultNotifier to the
 * Swing event thread. reportResult passes either the error or the gathered figures to the owner.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ViewletDescriptor;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;
import com.lorrodor.shasta.viewletcentral.QViewletInfo;
import com.lorrodor.shasta.viewletcentral.QViewletSize;
import com.lorrodor.shasta.viewletcentral.ViewletService;

import java.io.File;

import javax.swing.SwingUtilities;

public class CacheSizeTask extends Thread
{
	private SettingItem config;
	private Exception error;
	private QUserAccountInfo user;
	private long cacheBytes;
	private boolean sizeMatched;
	private long remoteBytes;
	final PageOwner owner;

	public CacheSizeTask( PageOwner owner,
		SettingItem config )
	{
		super();
		this.owner = owner;
		this.config = config;
	}

	public void run()
	{
		ViewletService service = null;
		// Cleared at the start; if an exception cuts the run short, error is set and the figures
		// keep whatever was reached.
		cacheBytes = 0L;
		sizeMatched = false;
		remoteBytes = 0;
		try
		{
			error = null;
			service = new ViewletService();
			service.login( config.getKey(), config.getValue(), config.getDefaultValue() );
			user = service.getCurrentUserAccount();
			PageDocument store = (PageDocument)(DocumentController.getInstance().getDocument());
			File workDir = store.getWorkDir();
			// Only the top level of the work directory is scanned, and only files accepted by
			// isSupportedFile are counted.
			File[] list = workDir.listFiles();
			for( int i = 0; i < list.length; ++i )
			{
				if( RecentFileList.isSupportedFile( list[ i ] ) )
				{
					cacheBytes += list[ i ].length();
				}
			}
			ViewletDescriptor descriptor = store.getViewletDescriptor();
			if( descriptor != null )
			{
				QViewletInfo viewletInfo = null;
				int viewletId = descriptor.getViewletId();
				// -1 marks a descriptor with no server id; then no remote lookup is made and
				// sizeMatched stays false.
				if( viewletId != -1 )
				{
					QViewletSize viewletSize = service.getViewletSize( viewletId );
					if( viewletSize != null )
					{
						// Null fields are replaced so the equals calls below cannot throw
						// NullPointerException.
						if( viewletSize.getOwner() == null ) viewletSize.setOwner( "" );
						if( viewletSize.getFilename() == null ) viewletSize.setFilename( "" );
						String fileName = store.getFileName();
						// The names match either directly or after converting the remote name with
						// StringUtils2.toIdentifier.
						boolean ownerMatched =
							viewletSize.getFilename().equals( fileName );
						if( ! ownerMatched )
						{
							ownerMatched = StringUtils2.toIdentifier( viewletSize.getFilename() )
								.equals( fileName );
						}
						// Remote bytes are reported only when the remote owner equals the
						// logged-in account's email and the names match.
						if( viewletSize.getOwner().equals( user.getEmail() ) && ownerMatched )
						{
							sizeMatched = true;
							remoteBytes = viewletSize.getSizeBytes();
						}
					}
				}
			}
		}
		catch( Exception e )
		{
			error = e;
		}
		finally
		{
			try
			{
				// Logout failures are swallowed, so they neither replace an earlier error nor stop
				// the notifier from being posted.
				if( service != null ) service.logout();
			}
			catch( Exception e )
			{
			}
			SwingUtilities.invokeLater( new CacheSizeResultNotifier( this ) );
		}
	}

	public void reportResult()
	{
		// An error takes precedence; account figures are shown only when the whole run succeeded.
		if (error != null) {
			this.owner.showError(this.error);
		} else {
			this.owner.showAccountInfo(this.user, this.cacheBytes, this.sizeMatched, this.remoteBytes); 
		}

	}
}
