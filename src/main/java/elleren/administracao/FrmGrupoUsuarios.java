/*
 * Provides an administration panel for laboratory clients, the user groups in each client's own
 * database, the users in those groups, and each group's menu and SIG report permissions.
 * carregaTree builds the left tree: every client node holds its group nodes, each with its member
 * users, followed by a "Lista de Usuários" node with all of that client's users. Selection,
 * double-click, Enter and popup menu handlers load the chosen or new object into the fields grupo,
 * usuario, no_pai and novo, and fill one of the two tabs on the right. The save, delete and SIG
 * handlers then read those same fields, so one of the loading handlers must run before them.
 * Changes are written through the central DAO, the client's lab DAO and the SIG DAO, and the tree
 * model is updated in place rather than reloaded.
 */
package elleren.administracao;

import ceresonemodel.dao.DAO_CERES;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.dao.DAO_SIG;
import ceresonemodel.sig.SIG_Relatorio;
import ceresonemodel.users.Cliente;
import ceresonemodel.users.Usuario;
import ceresonemodel.users.UsuarioGrupousUario;
import ceresonemodel.users.Usuario_cliente2;
import ceresonemodel.users.Usuariogrupo;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import elleren.ElleRen;
import elleren.utils.Ajuda;
import elleren.utils.BarraDeProcesso;
import elleren.utils.TreeUtils;
import elleren.visao.MenuApp2;

/**
 * A Swing panel whose editing state lives in a handful of instance fields shared by every handler,
 * so each handler depends on what the last selection or menu action left there.
 */
public class FrmGrupoUsuarios extends javax.swing.JPanel {

	/**
	 * Taken from ElleRen's static instances; holds the client, user and user-to-client link
	 * tables.
	 */
	private DAO_CERES dao_ceres;
	/**
	 * Used for SIG report listings and for creating, filling and deleting SIG groups.
	 */
	private DAO_SIG dao_sig;

	private BarraDeProcesso barra;
	/**
	 * Group shown in or being created on the group tab. Set by visualizaEdicao, menuAddGrupo and
	 * the group popup actions, and read by the group save, getModulos, btSIGMouseClicked and the
	 * SIG sync.
	 */
	private Usuariogrupo grupo;
	/**
	 * User shown in or being created on the user tab; the save and password handlers act on this
	 * instance directly, so field edits change the object the tree nodes also hold.
	 */
	private Usuario usuario;
	/**
	 * Context node for the current edit. For an existing group or user it is the selected node's
	 * parent; for a new group it is the selected client node; for a new user it is the "Lista de
	 * Usuários" node. Save and getModulos cast its user object, or its parent's, to Cliente
	 * according to these cases.
	 */
	private DefaultMutableTreeNode no_pai;
	/**
	 * True from an "add" popup action until the first successful save; visualizaEdicao resets it
	 * to false, so selecting another node drops an unsaved new item.
	 */
	boolean novo = false;
	/**
	 * One shared instance per distinct user, found by Usuario.equals through contains and indexOf.
	 * Because of this, a user listed in several groups and in the client's list appears as the
	 * same object in every node, and an edit saved from any node shows everywhere.
	 */
	private List<Usuario> usuarios_carregados = new ArrayList<>();

	// just an utility class to put some icons
	private class TreeCellRenderer extends DefaultTreeCellRenderer {

		/**
		 * Holds no state; every setting comes from the node being painted.
		 */
		public TreeCellRenderer() {
		}

		/**
		 * Picks text, icon and foreground from the node's user object type. Groups, users, menu
		 * modules and SIG reports each use an active icon with COR_ICONES, or a blocked icon with
		 * light gray when inactive. Client nodes and plain strings other than "SIG Relatórios"
		 * keep the default toString text and look.
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

			// The superclass call must come first: it sets selection colours and default text,
			// which the branches below then override.
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			DefaultMutableTreeNode no = (DefaultMutableTreeNode) value;
			// The hidden root of both trees is built with no user object, so it is returned with
			// the default rendering.
			if (no.getUserObject() == null) {
				return this;
			}
			if (Usuariogrupo.class.isInstance(no.getUserObject())) {
				Usuariogrupo x = (Usuariogrupo) no.getUserObject();
				setText(x.getNome());
				setIcon(x.isAtivo() ? MenuApp2.ICON_USUARIO_GRUPO : MenuApp2.ICON_USUARIO_GRUPO_BLOC);
				setForeground(x.isAtivo() ? MenuApp2.COR_ICONES : Color.LIGHT_GRAY);
			} else if (Usuario.class.isInstance(no.getUserObject())) {
				Usuario x = (Usuario) no.getUserObject();
				setText(x.getLogin());
				// Administrators get a separate icon pair, but the colour rule is the same as for
				// ordinary users.
				if (x.isAdministrador()) {
					setIcon(x.isAtivo() ? MenuApp2.ICON_USUARIO_ADMIN : MenuApp2.ICON_USUARIO_ADMIN_BLOC);
					setForeground(x.isAtivo() ? MenuApp2.COR_ICONES : Color.LIGHT_GRAY);
				} else {
					setIcon(x.isAtivo() ? MenuApp2.ICON_USUARIO : MenuApp2.ICON_USUARIO_BLOC);
					setForeground(x.isAtivo() ? MenuApp2.COR_ICONES : Color.LIGHT_GRAY);
				}
			} else if (Modulo.class.isInstance(no.getUserObject())) {
				Modulo x = (Modulo) no.getUserObject();
				setText(x.label);
				setIcon(x.ativo ? x.icon : x.icon_disable);
				setForeground(x.ativo ? MenuApp2.COR_ICONES : Color.LIGHT_GRAY);
			} else if (no.getUserObject().equals("SIG Relatórios")) {
				setIcon(MenuApp2.ICON_FERRAMENTA);
				setForeground(MenuApp2.COR_ICONES);
			} else if (SIG_Relatorio.class.isInstance(no.getUserObject())) {
				SIG_Relatorio x = (SIG_Relatorio) no.getUserObject();
				setText(x.getShort_description());
				setIcon(x.isAtivo() ? MenuApp2.ICON_SIG_RELATORIO : MenuApp2.ICON_SIG_RELATORIO_BLOC);
				setForeground(x.isAtivo() ? MenuApp2.COR_ICONES : Color.LIGHT_GRAY);
			}

			return this;

		}

	}

	public FrmGrupoUsuarios() {
		dao_ceres = ElleRen.DAO_CERES_;
		dao_sig = ElleRen.DAO_SIG_;

		// initComponents creates every component, so the icon and listener setup below must follow
		// it or the fields would still be null.
		initComponents();

		// adiciona icones nos botoes e menus
		btCancelar.setIcon(MenuApp2.ICON_CANCEL);
		btSalvarGrupo.setIcon(MenuApp2.ICON_SALVAR);
		btSalvarUsuario.setIcon(MenuApp2.ICON_SALVAR);
		menuAddUsuario.setIcon(MenuApp2.ICON_INCLUIR);
		menuAddGrupo.setIcon(MenuApp2.ICON_INCLUIR);
		menuExcluirGrupo.setIcon(MenuApp2.ICON_EXCLUIR);

		btAlterarSenha.setIcon(MenuApp2.ICON_KEY);
		btAjuda.setIcon(MenuApp2.ICON_AJUDA);

		menuRemoveUsuarioGrupo.setIcon(MenuApp2.ICON_EXCLUIR);
		menuAddUsuarioAoGrupo.setIcon(MenuApp2.ICON_INCLUIR);

		ckUsuarioAdministrador.setIcon(MenuApp2.ICON_USUARIO_ADMIN_BLOC);
		ckUsuarioAdministrador.setSelectedIcon(MenuApp2.ICON_USUARIO_ADMIN);

		// configura árvore de grupos de usuarios
		tree.setCellRenderer(new TreeCellRenderer());
		// Single selection keeps getLastSelectedPathComponent, used by every handler, pointing at
		// the one node the user picked.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// The root is an empty placeholder, so clients show as top-level nodes.
		tree.setRootVisible(false);

		// adiciona ouvintes para tratar duplo click ou ENTER na lista principal
		tree.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				// Key code 10 is KeyEvent.VK_ENTER, so Enter opens the selected node the same way
				// a double-click does.
				if (evt.getKeyCode() == 10) {
					visualizaEdicao();
				}
			}
		});

		tree.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				// Only a left double-click opens the editor. A single click just selects, which
				// lets treeValueChanged attach the right popup menu.
				if (evt.getClickCount() == 2 && evt.getButton() == MouseEvent.BUTTON1) {
					visualizaEdicao();
				}
			}
		});

		// configura árvore de permissões
		treePermissoes.setCellRenderer(new TreeCellRenderer());
		treePermissoes.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		treePermissoes.setRootVisible(false);

		// adiciona ouvinte mouse para tratar click na árvore de permissões
		treePermissoes.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				// A single left click toggles the clicked permission at once. Nothing is stored
				// until the group is saved.
				if (evt.getClickCount() == 1 && evt.getButton() == MouseEvent.BUTTON1) {
					editarPermissoes();
				}
			}
		});

		// The edit area stays hidden until a group or user is opened.
		pnPrincipalSub.setVisible(false);
		carregaTree();
		atualizarInterface();
	}

	/**
	 * Rebuilds the whole left tree from the databases and replaces the model. Any exception
	 * outside the per-client group loading, such as a client name that returns no row, aborts the
	 * rebuild and leaves the previous model in place.
	 */
	private void carregaTree() {
		try {
			setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
			// lista principal
			DefaultMutableTreeNode root = new DefaultMutableTreeNode();
			for (Cliente cliente : ElleRen.CLIENTES) {
				System.out.println("Carregando Lab: " + cliente);

				// recupera dados completo do cliente
				List<Cliente> tmps = Arrays.asList((Cliente[]) dao_ceres.listObject(Cliente[].class, "cliente?nome=eq." + cliente.getNome()));
				cliente = tmps.get(0);

				// Each client gets its own lab DAO built from the server address and the client's
				// lab name. Every later group and membership call goes through this DAO.
				cliente.setDao(new DAO_LAB(ElleRen.IP, cliente.getCodlab_nome()));
				DefaultMutableTreeNode noCliente = new DefaultMutableTreeNode(cliente);
				root.add(noCliente);

				// cria noLista de usuarios
				DefaultMutableTreeNode noLista = new DefaultMutableTreeNode("Lista de Usuários");
				// recupera todos da tabela de usuários
				cliente.carregaUsuarios(dao_ceres);
				List<Usuario> usuariosLista = cliente.getUsuarios();
				for (Usuario usuario : usuariosLista) {
					if (!usuarios_carregados.contains(usuario)) {
						usuarios_carregados.add(usuario);
					}
					// get(indexOf) returns the instance stored first rather than the one just
					// loaded. For example, if "ANA" was already added from another client, this
					// node reuses that earlier object.
					DefaultMutableTreeNode noUsuario = new DefaultMutableTreeNode(usuarios_carregados.get(usuarios_carregados.indexOf(usuario)));
					noLista.add(noUsuario);
				}

				DAO_LAB dao_lab = cliente.getDao();
				// A failing lab database affects only this client: an "Erro ao conectar!" node
				// replaces its groups, and the user list node is still added below.
				try {

					List<Usuariogrupo> grupos = Arrays.asList((Usuariogrupo[]) dao_lab.listObject(Usuariogrupo[].class, "usuariogrupo"));
					for (Usuariogrupo grupo : grupos) {
						DefaultMutableTreeNode noGrupo = new DefaultMutableTreeNode(grupo);

						// adiciona usuarios nos grupos
						List<Usuario> usuarios = grupo.getUsuarios(dao_ceres, cliente.getDao(), false);
						for (Usuario usuario : usuarios) {
							if (!usuarios_carregados.contains(usuario)) {
								usuarios_carregados.add(usuario);
							}

							DefaultMutableTreeNode noUsuario = new DefaultMutableTreeNode(usuarios_carregados.get(usuarios_carregados.indexOf(usuario)));
							noGrupo.add(noUsuario);

						}

						noCliente.add(noGrupo);
					}
				} catch (Exception e) {
					DefaultMutableTreeNode noErro = new DefaultMutableTreeNode("Erro ao conectar!");
					noCliente.add(noErro);
					e.printStackTrace();
				}

				// The list node is added after all groups, so it starts as the client's last
				// child.
				noCliente.add(noLista);
			}
			DefaultTreeModel model = new DefaultTreeModel(root);
			tree.setModel(model);
			tree.repaint();

		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
		} finally {
			setCursor(null);
		}
	}

	private void atualizarInterface() {
	}

	/**
	 * Toggles the clicked permission node in memory and tells the model the node changed so the
	 * renderer repaints its icon and colour. Menu header modules, where modulo is false, are left
	 * as they are.
	 */
	private void editarPermissoes() {
		try {
			if (!treePermissoes.isSelectionEmpty()) {
				DefaultMutableTreeNode no = (DefaultMutableTreeNode) treePermissoes.getLastSelectedPathComponent();
				if (Modulo.class.isInstance(no.getUserObject())) {
					Modulo m = (Modulo) no.getUserObject();
					if (m.modulo) {
						m.ativo = !m.ativo;
						((DefaultTreeModel) treePermissoes.getModel()).nodeChanged(no);
					}
				} else if (SIG_Relatorio.class.isInstance(no.getUserObject())) {
					SIG_Relatorio sig = (SIG_Relatorio) no.getUserObject();
					sig.setAtivo(!sig.isAtivo());
					((DefaultTreeModel) treePermissoes.getModel()).nodeChanged(no);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
		} finally {
			setCursor(null);
		}
	}

	/**
	 * Opens the selected node in the edit area. Groups and users record their parent as no_pai;
	 * any other node, such as a client or the list node, hides the edit area.
	 */
	private void visualizaEdicao() {
		try {
			setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));

			if (!tree.isSelectionEmpty()) {
				DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
				// Reset before choosing a branch, so opening any node always shows it as an
				// existing record.
				novo = false;
				if (Usuariogrupo.class.isInstance(no.getUserObject())) {
					no_pai = (DefaultMutableTreeNode) no.getParent();
					grupo = (Usuariogrupo) no.getUserObject();
					visualizaGrupoUsuario();
				} else if (Usuario.class.isInstance(no.getUserObject())) {
					no_pai = (DefaultMutableTreeNode) no.getParent();
					usuario = (Usuario) no.getUserObject();
					visualizaUsuario();
				} else {
					pnPrincipalSub.setVisible(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
		} finally {
			setCursor(null);
		}
	}

	/**
	 * Shows the group tab with only that tab enabled and fills it from grupo. For an existing
	 * group it also rebuilds the permission tree, which requires no_pai to hold the client node
	 * because getModulos reads it. It throws whatever the SIG report query throws.
	 */
	private void visualizaGrupoUsuario() throws Exception {
		tab.setSelectedIndex(0);
		tab.setEnabledAt(0, true);
		tab.setEnabledAt(1, false);

		txtGrupoNome.setText(grupo.getNome());
		ckGrupoBloqueado.setSelected(!grupo.isAtivo());
		pnPrincipalSub.setVisible(true);

		// A new group has no stored id yet, so SIG control and permissions are hidden. The empty
		// model means a save at this point collects no permissions.
		if (novo) {
			btSIG.setVisible(false);
			treePermissoes.setVisible(false);
			treePermissoes.setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
		} else {
			btSIG.setVisible(true);
			treePermissoes.setVisible(true);

			// trata o botao de SIG
			btSIG.setSelected(grupo.getSig_id() != null && grupo.getSig_id() > 0);
			btSIG.setText(grupo.getSig_id() != null && grupo.getSig_id() > 0 ? "Ativo ID " + grupo.getSig_id() : "Desativado");
			btSIG.setIcon(grupo.getSig_id() != null && grupo.getSig_id() > 0 ? MenuApp2.ICON_FERRAMENTA : MenuApp2.ICON_FERRAMENTA_BLOC);

			// trata Arvore de permissoes
			DefaultMutableTreeNode root = getModulos();
			DefaultTreeModel model = new DefaultTreeModel(root);

			// adiciona itens do SIG para configuracao de acessos a relatorio
			if (grupo.getSig_id() != null && grupo.getSig_id() > 0) {
				DefaultMutableTreeNode noSig = new DefaultMutableTreeNode("SIG Relatórios");
				root.add(noSig);

				// Reports come sorted by short description from the SIG DAO and are added under
				// their own "SIG Relatórios" node beneath the module nodes.
				List<SIG_Relatorio> relatorios = Arrays.asList((SIG_Relatorio[]) dao_sig.listObject(SIG_Relatorio[].class, "view_sig_relatorio?order&order=short_description"));
				for (SIG_Relatorio relatorio : relatorios) {
					// Reports whose name begins with "lov" are left out of the permission tree.
					if (relatorio.getName().startsWith("lov")) {
						continue;
					}
					// A report is marked active when its group list contains this group's name.
					// When the list is null, the object's active flag is left as loaded.
					if (relatorio.getView_grupos() != null) {
						relatorio.setAtivo(relatorio.getView_grupos().contains(grupo.getNome()));
					}
					DefaultMutableTreeNode noRelatorio = new DefaultMutableTreeNode(relatorio);
					noSig.add(noRelatorio);
				}

			}

			treePermissoes.setModel(model);
			treePermissoes.repaint();
		}

	}

	/**
	 * Shows the user tab with only that tab enabled and copies usuario into its fields. The
	 * enabled state of the controls depends on novo and on the logged-in user.
	 */
	private void visualizaUsuario() {
		tab.setSelectedIndex(1);
		tab.setEnabledAt(1, true);
		tab.setEnabledAt(0, false);

		txtUsuarioNome.setText(usuario.getNome());
		txtUsuarioLogin.setText(usuario.getLogin());
		ckUsuarioBloqueado.setSelected(!usuario.isAtivo());
		txtUsuarioEmail.setText(usuario.getEmail());

		ckUsuarioAdministrador.setSelected(usuario.isAdministrador());
		ckUsuarioAnalista.setSelected(usuario.isAnalista());

		// The login is the key used in update and link queries, so it can only be typed for a new
		// user.
		txtUsuarioLogin.setEnabled(novo); // nao pode editar o login

		pnPrincipalSub.setVisible(true);

		// A password can only be changed for a user that already exists in the database.
		btAlterarSenha.setEnabled(!novo);

		boolean ceres = MenuApp2.getInstance().getUsuario().isCeres();
		ckUsuarioBloqueado.setEnabled(true);
		ckUsuarioAdministrador.setEnabled(true);
		// When an existing administrator is shown and the logged-in user is not a Ceres user, the
		// blocked and administrator boxes are disabled, so they cannot be changed from here. New
		// users and non-administrators always get both boxes enabled.
		if (!novo) {
			if (usuario.isAdministrador() && !ceres) {
				ckUsuarioBloqueado.setEnabled(false);
				ckUsuarioAdministrador.setEnabled(false);
			}
		}

	}

	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		// The four popup menus are not attached here; treeValueChanged attaches one of them
		// according to the selected node's type.
		popGrupo = new javax.swing.JPopupMenu();
		menuExcluirGrupo = new javax.swing.JMenuItem();
		menuAddUsuarioAoGrupo = new javax.swing.JMenuItem();
		popCliente = new javax.swing.JPopupMenu();
		menuAddGrupo = new javax.swing.JMenuItem();
		popUsuario = new javax.swing.JPopupMenu();
		menuRemoveUsuarioGrupo = new javax.swing.JMenuItem();
		popListaUsuarios = new javax.swing.JPopupMenu();
		menuAddUsuario = new javax.swing.JMenuItem();
		lbPedido = new javax.swing.JLabel();
		jPanel7 = new javax.swing.JPanel();
		btAjuda = new javax.swing.JButton();
		btCancelar = new javax.swing.JButton();
		jPanel1 = new javax.swing.JPanel();
		pnEdicao = new javax.swing.JPanel();
		jSplitPane1 = new javax.swing.JSplitPane();
		scrollEdicao = new javax.swing.JScrollPane();
		tree = new javax.swing.JTree();
		pnPrincipal = new javax.swing.JPanel();
		pnPrincipalSub = new javax.swing.JPanel();
		tab = new javax.swing.JTabbedPane();
		pnEdicaoPrincipais = new javax.swing.JPanel();
		jLabel2 = new javax.swing.JLabel();
		ckGrupoBloqueado = new javax.swing.JCheckBox();
		jLabel6 = new javax.swing.JLabel();
		pnBotoesDadosPrincipais = new javax.swing.JPanel();
		jLabel8 = new javax.swing.JLabel();
		btSalvarGrupo = new javax.swing.JButton();
		txtGrupoNome = new javax.swing.JTextField();
		scroll_permissoes = new javax.swing.JScrollPane();
		treePermissoes = new javax.swing.JTree();
		btSIG = new javax.swing.JToggleButton();
		jLabel7 = new javax.swing.JLabel();
		pnEdicaoComplementares = new javax.swing.JPanel();
		txtUsuarioNome = new javax.swing.JTextField();
		jLabel3 = new javax.swing.JLabel();
		lbAdministrador = new javax.swing.JLabel();
		ckUsuarioBloqueado = new javax.swing.JCheckBox();
		jLabel10 = new javax.swing.JLabel();
		pnBotoesDadosPrincipais1 = new javax.swing.JPanel();
		jLabel11 = new javax.swing.JLabel();
		btSalvarUsuario = new javax.swing.JButton();
		btAlterarSenha = new javax.swing.JButton();
		jLabel4 = new javax.swing.JLabel();
		txtUsuarioLogin = new javax.swing.JTextField();
		jLabel5 = new javax.swing.JLabel();
		txtUsuarioEmail = new javax.swing.JTextField();
		lbBloqueado = new javax.swing.JLabel();
		ckUsuarioAdministrador = new javax.swing.JCheckBox();
		lbAdministrador1 = new javax.swing.JLabel();
		ckUsuarioAnalista = new javax.swing.JCheckBox();

		menuExcluirGrupo.setText("Excluir Grupo");
		menuExcluirGrupo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				menuExcluirGrupoActionPerformed(evt);
			}
		});
		popGrupo.add(menuExcluirGrupo);

		menuAddUsuarioAoGrupo.setText("Adcionar Usuário ao Grupo");
		menuAddUsuarioAoGrupo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				menuAddUsuarioAoGrupoActionPerformed(evt);
			}
		});
		popGrupo.add(menuAddUsuarioAoGrupo);

		menuAddGrupo.setToolTipText("");
		menuAddGrupo.setLabel("Adicionar Grupo de Usuários");
		menuAddGrupo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				menuAddGrupoActionPerformed(evt);
			}
		});
		popCliente.add(menuAddGrupo);

		menuRemoveUsuarioGrupo.setText("Remover Usuário do Grupo");
		menuRemoveUsuarioGrupo.setToolTipText("");
		menuRemoveUsuarioGrupo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				menuRemoveUsuarioGrupoActionPerformed(evt);
			}
		});
		popUsuario.add(menuRemoveUsuarioGrupo);

		menuAddUsuario.setText("Adicionar Usuário");
		menuAddUsuario.setToolTipText("");
		menuAddUsuario.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				menuAddUsuarioActionPerformed(evt);
			}
		});
		popListaUsuarios.add(menuAddUsuario);

		setLayout(new java.awt.GridBagLayout());

		lbPedido.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
		lbPedido.setText("Grupos e Usuários");
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(lbPedido, gridBagConstraints);

		jPanel7.setLayout(new java.awt.GridLayout(1, 0));

		btAjuda.setText("Ajuda");
		btAjuda.setToolTipText("Clique para acessar ajuda sobre a tela.");
		btAjuda.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btAjudaActionPerformed(evt);
			}
		});
		jPanel7.add(btAjuda);

		btCancelar.setText("Cancelar");
		btCancelar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btCancelarActionPerformed(evt);
			}
		});
		jPanel7.add(btCancelar);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
		add(jPanel7, gridBagConstraints);

		jPanel1.setLayout(new java.awt.BorderLayout());

		pnEdicao.setLayout(new java.awt.BorderLayout());

		// The tree gets 450 pixels on the left; the edit tabs take the rest of the split.
		jSplitPane1.setDividerLocation(450);
		jSplitPane1.setDividerSize(20);
		jSplitPane1.setAutoscrolls(true);
		jSplitPane1.setLastDividerLocation(450);
		jSplitPane1.setOneTouchExpandable(true);

		// Selection changes only switch the popup menu; opening the editor is left to Enter and
		// double-click.
		tree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
			public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
				treeValueChanged(evt);
			}
		});
		scrollEdicao.setViewportView(tree);

		jSplitPane1.setLeftComponent(scrollEdicao);

		pnPrincipal.setLayout(new java.awt.GridBagLayout());

		pnPrincipalSub.setLayout(new java.awt.BorderLayout());

		tab.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
				tabStateChanged(evt);
			}
		});

		pnEdicaoPrincipais.setLayout(new java.awt.GridBagLayout());

		// The group tab uses a two-column grid: name in row 0, blocked in row 1, SIG button in row
		// 2, the permission tree in row 3 (the only row with vertical weight), and the save button
		// in row 4.
		jLabel2.setText("Nome:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
		pnEdicaoPrincipais.add(jLabel2, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
		pnEdicaoPrincipais.add(ckGrupoBloqueado, gridBagConstraints);

		jLabel6.setText("Permissões SIG:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
		pnEdicaoPrincipais.add(jLabel6, gridBagConstraints);

		pnBotoesDadosPrincipais.setLayout(new java.awt.GridBagLayout());

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		pnBotoesDadosPrincipais.add(jLabel8, gridBagConstraints);

		btSalvarGrupo.setText("Salvar");
		btSalvarGrupo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btSalvarGrupoActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		pnBotoesDadosPrincipais.add(btSalvarGrupo, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
		pnEdicaoPrincipais.add(pnBotoesDadosPrincipais, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
		pnEdicaoPrincipais.add(txtGrupoNome, gridBagConstraints);

		scroll_permissoes.setBorder(javax.swing.BorderFactory.createTitledBorder("Permissões:"));

		scroll_permissoes.setViewportView(treePermissoes);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
		pnEdicaoPrincipais.add(scroll_permissoes, gridBagConstraints);

		// Clicking the toggle is handled in the mouse listener; the action listener added next has
		// an empty body.
		btSIG.setText("...");
		btSIG.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				btSIGMouseClicked(evt);
			}
		});
		btSIG.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btSIGActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
		pnEdicaoPrincipais.add(btSIG, gridBagConstraints);

		jLabel7.setText("Bloqueado");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
		pnEdicaoPrincipais.add(jLabel7, gridBagConstraints);

		// Added first, so it is tab index 0, the index visualizaGrupoUsuario selects and enables.
		tab.addTab("Grupo de Usuários", pnEdicaoPrincipais);

		pnEdicaoComplementares.setLayout(new java.awt.GridBagLayout());

		// The user tab grid places login, name and e-mail in rows 0 to 2, analyst in row 3,
		// administrator in row 4, blocked in row 5, an empty filler label that takes the spare
		// height in row 6, and the buttons in row 7.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
		pnEdicaoComplementares.add(txtUsuarioNome, gridBagConstraints);

		jLabel3.setText("e-mail:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
		pnEdicaoComplementares.add(jLabel3, gridBagConstraints);

		lbAdministrador.setText("Administrador:");
		lbAdministrador.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
		pnEdicaoComplementares.add(lbAdministrador, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
		pnEdicaoComplementares.add(ckUsuarioBloqueado, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		pnEdicaoComplementares.add(jLabel10, gridBagConstraints);

		pnBotoesDadosPrincipais1.setLayout(new java.awt.GridBagLayout());

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		pnBotoesDadosPrincipais1.add(jLabel11, gridBagConstraints);

		btSalvarUsuario.setText("Salvar");
		btSalvarUsuario.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btSalvarUsuarioActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		pnBotoesDadosPrincipais1.add(btSalvarUsuario, gridBagConstraints);

		btAlterarSenha.setText("Alterar senha");
		btAlterarSenha.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btAlterarSenhaActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		pnBotoesDadosPrincipais1.add(btAlterarSenha, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
		pnEdicaoComplementares.add(pnBotoesDadosPrincipais1, gridBagConstraints);

		jLabel4.setText("Login:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
		pnEdicaoComplementares.add(jLabel4, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
		pnEdicaoComplementares.add(txtUsuarioLogin, gridBagConstraints);

		jLabel5.setText("Nome:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
		pnEdicaoComplementares.add(jLabel5, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
		pnEdicaoComplementares.add(txtUsuarioEmail, gridBagConstraints);

		lbBloqueado.setText("Bloqueado:");
		lbBloqueado.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
		pnEdicaoComplementares.add(lbBloqueado, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
		pnEdicaoComplementares.add(ckUsuarioAdministrador, gridBagConstraints);

		lbAdministrador1.setText("Analista:");
		lbAdministrador1.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
		pnEdicaoComplementares.add(lbAdministrador1, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
		pnEdicaoComplementares.add(ckUsuarioAnalista, gridBagConstraints);

		// Added second, so it is tab index 1, the index visualizaUsuario selects and enables.
		tab.addTab("Usuário", pnEdicaoComplementares);

		pnPrincipalSub.add(tab, java.awt.BorderLayout.CENTER);
		tab.getAccessibleContext().setAccessibleName("Grupo de Usuários");

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		pnPrincipal.add(pnPrincipalSub, gridBagConstraints);

		jSplitPane1.setRightComponent(pnPrincipal);

		pnEdicao.add(jSplitPane1, java.awt.BorderLayout.CENTER);

		jPanel1.add(pnEdicao, java.awt.BorderLayout.CENTER);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(jPanel1, gridBagConstraints);
	}

	private void btCancelarActionPerformed(java.awt.event.ActionEvent evt) {
		// Closes this panel's tab in the main window without saving anything.
		MenuApp2.getInstance().closeTab();
	}

	/**
	 * Starts a new user. popListaUsuarios is the only popup with this item and is attached only to
	 * the "Lista de Usuários" node, so no_pai becomes that node and its parent is the client used
	 * on save.
	 */
	private void menuAddUsuarioActionPerformed(java.awt.event.ActionEvent evt) {
		try {
			setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));

			if (!tree.isSelectionEmpty()) {
				no_pai = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

				// Defaults for a new user: active, not an administrator, not a Ceres user. The
				// other fields start empty until the form is filled.
				usuario = new Usuario();
				usuario.setAtivo(true);
				usuario.setAdministrador(false);
				usuario.setCeres(false);

				novo = true;
				visualizaUsuario();
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
		} finally {
			setCursor(null);
		}
	}

	private void tabStateChanged(javax.swing.event.ChangeEvent evt) {
	}

	/**
	 * Copies the group fields, gathers the permissions checked in the permission tree, and then
	 * inserts or updates the group in the client's lab database. For an existing SIG-linked group
	 * it also updates SIG. The group tab is redrawn afterwards.
	 */
	private void btSalvarGrupoActionPerformed(java.awt.event.ActionEvent evt) {
		try {
			setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));

			// salva as configuracoes realizadas na tela
			grupo.setAtivo(!ckGrupoBloqueado.isSelected());
			grupo.setNome(txtGrupoNome.getText().trim());

			// coleta as permissoes dos modulos e dos relatorios do SIG
			List<String> permissoes = new ArrayList<>();
			List<Long> relatorios_ids = new ArrayList<>();

			// Walks every node of the permission tree, so both module items and SIG reports are
			// collected in one pass whatever their depth.
			List<DefaultMutableTreeNode> nos = TreeUtils.getAllNodes((DefaultMutableTreeNode) treePermissoes.getModel().getRoot());
			for (DefaultMutableTreeNode no : nos) {
				if (Modulo.class.isInstance(no.getUserObject())) {
					Modulo m = (Modulo) no.getUserObject();
					// Only item modules carry an id of the form "Menu:Item"; menu headers have
					// none and are skipped even though they are always active.
					if (m.modulo && m.ativo) {
						permissoes.add(m.id);
					}
				} else if (SIG_Relatorio.class.isInstance(no.getUserObject())) {
					SIG_Relatorio sig = (SIG_Relatorio) no.getUserObject();
					if (sig.isAtivo()) {
						relatorios_ids.add(Long.valueOf(sig.getQuery_id()));
					}
				}
			}
			// The list replaces the group's stored permissions, so anything unchecked is dropped
			// when saved.
			grupo.valorPermissoes(permissoes);

			// For a new group no_pai is the client node chosen from popCliente; for an existing
			// group it is the parent set by visualizaEdicao, which is also a client node.
			Cliente cliente = (Cliente) no_pai.getUserObject();
			if (novo) {
				novo = false;
				// The id comes from the lab DAO's sequence before the insert, so the object sent
				// already carries its key.
				grupo.setId(cliente.getDao().getSeq());

				cliente.getDao().includeObject(grupo, "usuariogrupo");

				DefaultMutableTreeNode noGrupo = new DefaultMutableTreeNode(grupo);
				no_pai.add(noGrupo);

				DefaultTreeModel model = ((DefaultTreeModel) tree.getModel());
				// add appends the node, and insertNodeInto then moves it to the same last position
				// while firing the insertion event the tree needs to show it. With 3 children the
				// index passed is 3, and the node ends up as the fourth and last child.
				model.insertNodeInto(noGrupo, no_pai, no_pai.getChildCount() - 1);

				tree.repaint();

			} else {
				// Update is keyed by the group id, so the name can change freely.
				cliente.getDao().updateObject(grupo, "usuariogrupo?id=eq." + grupo.getId());

				// atualiza views liberadas
				if (grupo.getSig_id() != null && grupo.getSig_id() > 0) {
					// Sends the ids of the checked reports for the SIG group. This runs only for
					// existing linked groups, since a new group has no permission tree.
					dao_sig.func_inserir_permissoes_relatorios(relatorios_ids, grupo.getSig_id());
				}

				// salva e atualizar todos os usuarios desse grupo no sig
				sig_atualiza_usuarios_no_grupo();
			}
			// Redraws the tab; for a just-created group novo is now false, so the SIG button and
			// permission tree appear.
			visualizaGrupoUsuario();

			JOptionPane.showMessageDialog(null, "Registro alterado com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
		} finally {
			setCursor(null);
		}
	}

	/**
	 * Finds the node of grupo under no_pai with TreeUtils and loads SIG data for every user node
	 * in it. For a group with a positive sig_id each user is also added to that SIG group. It
	 * returns at once when no group is being edited.
	 */
	private void sig_atualiza_usuarios_no_grupo() throws Exception {
		if (grupo == null) {
			return;
		}

		DefaultMutableTreeNode noGtupo = TreeUtils.findUserObject(no_pai, grupo);
		List<DefaultMutableTreeNode> noUusuarios = TreeUtils.getAllNodes(noGtupo);

		for (DefaultMutableTreeNode noUsuario : noUusuarios) {
			// Only Usuario nodes are handled; the walk may also return other nodes, which are
			// skipped.
			if (!Usuario.class.isInstance(noUsuario.getUserObject())) {
				continue;
			}
			Usuario usuario = (Usuario) noUsuario.getUserObject();
			// Loading SIG data fills the user's SIG id that the next call needs.
			usuario.loadSig(dao_sig);
			if (grupo.getSig_id() != null && grupo.getSig_id() > 0) {
				dao_sig.func_grupo_add_user(usuario.getSig_id(), grupo.getSig_id());
			}
		}
	}

	/**
	 * Attaches the popup menu matching the selected node: group actions, client actions, removal
	 * for a user inside a group, or new user on the list node. A user under the list node gets no
	 * popup.
	 */
	private void treeValueChanged(javax.swing.event.TreeSelectionEvent evt) {
		if (!tree.isSelectionEmpty()) {
			DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
			if (Usuariogrupo.class.isInstance(no.getUserObject())) {
				tree.setComponentPopupMenu(popGrupo);
			} else if (Cliente.class.isInstance(no.getUserObject())) {
				tree.setComponentPopupMenu(popCliente);
			} else if (Usuario.class.isInstance(no.getUserObject())) {
				if (Usuariogrupo.class.isInstance(((DefaultMutableTreeNode) no.getParent()).getUserObject())) {
					tree.setComponentPopupMenu(popUsuario);
				} else {
					tree.setComponentPopupMenu(null);
				}
			} else if (String.class.isInstance(no.getUserObject())) {
				String x = (String) no.getUserObject();
				// Only the list node's text is matched; for any other string node the popup that
				// was already attached stays.
				if (x.equals("Lista de Usuários")) {
					tree.setComponentPopupMenu(popListaUsuarios);
				}
			} else {
				tree.setComponentPopupMenu(null);
			}
		}
	}

	/**
	 * Copies the user form into usuario and saves it. A new user is inserted after duplicate
	 * checks and linked to the client; an existing user is updated by login. The user's SIG data
	 * is loaded and the tab redrawn either way.
	 */
	private void btSalvarUsuarioActionPerformed(java.awt.event.ActionEvent evt) {
		try {
			setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
			usuario.setAtivo(!ckUsuarioBloqueado.isSelected());
			usuario.setNome(txtUsuarioNome.getText().trim());
			// Logins are stored in upper case and e-mails in lower case, so the duplicate queries
			// below compare normalised values; for example " ana " becomes "ANA".
			usuario.setLogin(txtUsuarioLogin.getText().trim().toUpperCase());
			usuario.setEmail(txtUsuarioEmail.getText().trim().toLowerCase());
			usuario.setAdministrador(ckUsuarioAdministrador.isSelected());
			usuario.setAnalista(ckUsuarioAnalista.isSelected());
			// Every user saved here is stored as a non-Ceres user, whatever it was before.
			usuario.setCeres(false);

			DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
			if (novo) {
				// verifica se ja existe usuario cadastrado com o login
				List<Usuario> tmps = Arrays.asList((Usuario[]) dao_ceres.listObject(Usuario[].class, "usuario?login=eq." + usuario.getLogin()));
				if (tmps.size() > 0) {
					JOptionPane.showMessageDialog(null, "Já existe usuário cadastrado com esse login: " + usuario.getLogin(), "Atenção!",
							JOptionPane.WARNING_MESSAGE);
					setCursor(null);
					txtUsuarioLogin.requestFocus();
					return;
				}

				// verifica se ja existe usuario cadastrado com o email
				List<Usuario> tmps2 = Arrays.asList((Usuario[]) dao_ceres.listObject(Usuario[].class, "usuario?email=eq." + usuario.getEmail()));
				if (tmps2.size() > 0) {
					JOptionPane.showMessageDialog(null, "Já existe usuário cadastrado com esse email: " + usuario.getEmail(), "Atenção!",
							JOptionPane.WARNING_MESSAGE);
					setCursor(null);
					txtUsuarioEmail.requestFocus();
					return;
				}

				dao_ceres.includeObject(usuario, "usuario");

				// adiciona usuario no laboratorio
				Cliente cliente = (Cliente) ((DefaultMutableTreeNode) no_pai.getParent()).getUserObject();
				// The link row ties the login to the client's name, which is how the client's user
				// list finds this user.
				Usuario_cliente2 uc = new Usuario_cliente2();
				uc.setCliente_id(cliente.getNome());
				uc.setUsuario_id(usuario.getLogin());
				dao_ceres.includeObject(uc, "usuario_cliente2");

				DefaultMutableTreeNode noUsuario = new DefaultMutableTreeNode(usuario);
				no_pai.add(noUsuario);
				// Same add then insertNodeInto sequence as for groups: the new user ends up as the
				// last child of the list node and the view is notified.
				model.insertNodeInto(noUsuario, no_pai, no_pai.getChildCount() - 1);

				// Added without a contains check, since the login was just shown to be unused.
				usuarios_carregados.add(usuario);

				// recarrega lista de usuarios do cliente
				cliente.getUsuarios().add(usuario);
				cliente.setUsuarios(cliente.getUsuarios());

				novo = false;

			} else {
				// The login field is disabled for existing users, so the login used as the update
				// key is the one already stored.
				dao_ceres.updateObject(usuario, "usuario?login=eq." + usuario.getLogin());
			}

			usuario.loadSig(dao_sig);

			// visualiza edicao do usuario
			visualizaUsuario();

			JOptionPane.showMessageDialog(null, "Registro alterado com sucesso!", "OK!", JOptionPane.INFORMATION_MESSAGE);

		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
		} finally {
			setCursor(null);
		}
	}

	/**
	 * Starts a new group. popCliente is attached only to client nodes, so no_pai becomes the
	 * client node the group will belong to.
	 */
	private void menuAddGrupoActionPerformed(java.awt.event.ActionEvent evt) {
		try {
			setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));

			if (!tree.isSelectionEmpty()) {
				no_pai = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
				grupo = new Usuariogrupo();
				grupo.setAtivo(true);

				novo = true;
				visualizaGrupoUsuario();
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
		} finally {
			setCursor(null);
		}
	}

	/**
	 * Deletes the selected group from the lab database and the tree, after confirmation, only if
	 * it has no child nodes. The inner try reports database errors; the outer one covers the
	 * checks before it.
	 */
	private void menuExcluirGrupoActionPerformed(java.awt.event.ActionEvent evt) {
		try {
			if (tree.isSelectionEmpty()) {
				return;
			}
			DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
			// A group node with any user under it is not a leaf, so the user must first remove
			// every member.
			if (!no.isLeaf()) {
				JOptionPane.showMessageDialog(null, "Não é possível excluir grupo com usuários!\nRemova todos os usuários antes.", "Ação cancelada!",
						JOptionPane.WARNING_MESSAGE);
				return;
			}
			// popGrupo is attached only when a group node is selected, so this cast expects a
			// Usuariogrupo.
			grupo = (Usuariogrupo) no.getUserObject();
			if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja excluir o Grupo " + grupo.getNome() + " ?", "Confirmar",
					JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return;
			}

			try {
				setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
				Cliente cliente = (Cliente) ((DefaultMutableTreeNode) no.getParent()).getUserObject();
				// The tree node is removed only after the delete call returns, so a failed delete
				// leaves the node in place.
				cliente.getDao().excludeObject(grupo, "usuariogrupo?id=eq." + grupo.getId());

				DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
				model.removeNodeFromParent(no);

			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
			} finally {
				setCursor(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
		} finally {
			setCursor(null);
		}
	}

	/**
	 * Removes the selected user from its parent group, after confirmation. It deletes the
	 * membership row in the lab database, removes the node, and, for a SIG-linked group, removes
	 * the user from the SIG group.
	 */
	private void menuRemoveUsuarioGrupoActionPerformed(java.awt.event.ActionEvent evt) {
		try {
			if (tree.isSelectionEmpty()) {
				return;
			}
			DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
			// popUsuario is attached only to users whose parent is a group, so the parent's user
			// object is a Usuariogrupo and its parent a client.
			usuario = (Usuario) no.getUserObject();
			DefaultMutableTreeNode noGrupo = (DefaultMutableTreeNode) no.getParent();
			grupo = (Usuariogrupo) noGrupo.getUserObject();
			Cliente cliente = (Cliente) ((DefaultMutableTreeNode) noGrupo.getParent()).getUserObject();

			if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(),
					"Deseja excluir o Usuario: " + usuario.getLogin() + " do Grupo: " + grupo.getNome() + " ?", "Confirmar", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return;
			}

			try {
				setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));

				// lista usuario no grupo para pegar o id de relacionamento
				List<UsuarioGrupousUario> tmps = Arrays.asList((UsuarioGrupousUario[]) cliente.getDao().listObject(UsuarioGrupousUario[].class,
						"usuariogrupousuario?login=eq." + usuario.getLogin() + "&usuariogrupo=eq." + grupo.getId()));
				// With no matching row nothing is deleted and the node stays. When several match,
				// only the first is removed.
				if (tmps.size() > 0) {
					cliente.getDao().excludeObject(tmps.get(0), "usuariogrupousuario?id=eq." + tmps.get(0).getId());

					DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
					model.removeNodeFromParent(no);

					// remove usuario do grupo no SIG
					if (grupo.getSig_id() != null && grupo.getSig_id() > 0) {
						usuario.loadSig(dao_sig);
						dao_sig.func_grupo_dell_user(usuario.getSig_id(), grupo.getSig_id());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
			} finally {
				setCursor(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
		} finally {
			setCursor(null);
		}
	}

	/**
	 * Offers the client's users who are not yet in the selected group and, if one is chosen,
	 * stores the membership, adds the user's node, and re-syncs the group with SIG.
	 */
	private void menuAddUsuarioAoGrupoActionPerformed(java.awt.event.ActionEvent evt) {
		try {
			if (tree.isSelectionEmpty()) {
				return;
			}

			DefaultMutableTreeNode no = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
			grupo = (Usuariogrupo) no.getUserObject();
			Cliente cliente = (Cliente) ((DefaultMutableTreeNode) no.getParent()).getUserObject();

			// separa lista de usuarios que estao fora do grupo
			List<Usuario> tmps = new ArrayList<>(); // usuarios que estao fora do grupo
			for (Usuario usuario : cliente.getUsuarios()) {
				tmps.add(usuario);
			}
			// remove os que estao no grupo dessa lista
			int childCount = no.getChildCount();
			for (int i = 0; i < childCount; i++) {
				DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) no.getChildAt(i);
				Object childObject = childNode.getUserObject();

				if (!Usuario.class.isInstance(childObject)) {
					continue;
				}
				// List.remove uses equals and removes only the first match, which is enough
				// because each user appears once in the client list.
				tmps.remove(childObject);
			}

			// abre caixa de dialogo para selecionar usuarios
			usuario = FrmSelecionarUsuario.getUsuario(tmps);
			if (usuario != null) {
				try {
					setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));

					// adiciona usuario no grupo
					UsuarioGrupousUario ugu = new UsuarioGrupousUario();
					// The membership row gets its id from the lab sequence before the insert, like
					// new groups do.
					ugu.setId(cliente.getDao().getSeq());
					ugu.setLogin(usuario.getLogin());
					ugu.setUsuariogrupo(grupo.getId());

					cliente.getDao().includeObject(ugu, "usuariogrupousuario");
					DefaultMutableTreeNode noUsuario = new DefaultMutableTreeNode(usuario);
					no.add(noUsuario);

					DefaultTreeModel model = ((DefaultTreeModel) tree.getModel());
					// Appends the user as the group's last child through the model so the tree
					// shows it.
					model.insertNodeInto(noUsuario, no, no.getChildCount() - 1);

					// adciona usuario no grupo do SIG
					sig_atualiza_usuarios_no_grupo();

				} catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
				} finally {
					setCursor(null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
		} finally {
			setCursor(null);
		}
	}

	private void btSIGActionPerformed(java.awt.event.ActionEvent evt) {
	}

	/**
	 * Links or unlinks the group being edited with SIG, after a confirmation in each direction.
	 * Both paths store the new sig_id in the lab database and redraw the tab, which also resets
	 * the toggle's state from sig_id.
	 */
	private void btSIGMouseClicked(java.awt.event.MouseEvent evt) {
		try {

			if (grupo.getSig_id() == null || grupo.getSig_id() == 0) {
				// cria o grupo no SIG
				if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja conceder permissão para o SIG?", "Confirmar", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

					Cliente cliente = (Cliente) no_pai.getUserObject();
					// The SIG group key joins client and group names with an underscore, for
					// example client "LAB1" and group "Analistas" give "LAB1_Analistas". The
					// returned id is stored on the group.
					long id = dao_sig.func_get_grupo(cliente.getNome() + "_" + grupo.getNome(), grupo.getNome());
					grupo.setSig_id(id);
					cliente.getDao().updateObject(grupo, "usuariogrupo?id=eq." + grupo.getId());
					// Once linked, the group's current members are added to the SIG group straight
					// away.
					sig_atualiza_usuarios_no_grupo();
					visualizaGrupoUsuario();
				}

			} else {
				// exclui grupo
				if (JOptionPane.showConfirmDialog(MenuApp2.getInstance(), "Deseja remover permissão para o SIG?", "Confirmar", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

					// The SIG group is deleted first, and 0 is then stored, which the code treats
					// as not linked just like null.
					dao_sig.func_grupo_exclui(grupo.getSig_id());
					grupo.setSig_id(new Long(0L));
					Cliente cliente = (Cliente) no_pai.getUserObject();
					cliente.getDao().updateObject(grupo, "usuariogrupo?id=eq." + grupo.getId());

					visualizaGrupoUsuario();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage(), "Erro!", JOptionPane.ERROR_MESSAGE);
		} finally {
			setCursor(null);
		}
	}

	private void btAlterarSenhaActionPerformed(java.awt.event.ActionEvent evt) {
		// Opens the password dialog for the user currently in usuario; the button is disabled for
		// new users.
		FrmUsuarioAlterarSenha.abrir(usuario, true);
	}

	private void btAjudaActionPerformed(java.awt.event.ActionEvent evt) {
		// Opens the help for this panel.
		Ajuda.get(this);
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton btAjuda;
	private javax.swing.JButton btAlterarSenha;
	private javax.swing.JButton btCancelar;
	private javax.swing.JToggleButton btSIG;
	private javax.swing.JButton btSalvarGrupo;
	private javax.swing.JButton btSalvarUsuario;
	private javax.swing.JCheckBox ckGrupoBloqueado;
	private javax.swing.JCheckBox ckUsuarioAdministrador;
	private javax.swing.JCheckBox ckUsuarioAnalista;
	private javax.swing.JCheckBox ckUsuarioBloqueado;
	private javax.swing.JLabel jLabel10;
	private javax.swing.JLabel jLabel11;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JLabel jLabel7;
	private javax.swing.JLabel jLabel8;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel7;
	private javax.swing.JSplitPane jSplitPane1;
	private javax.swing.JLabel lbAdministrador;
	private javax.swing.JLabel lbAdministrador1;
	private javax.swing.JLabel lbBloqueado;
	private javax.swing.JLabel lbPedido;
	private javax.swing.JMenuItem menuAddGrupo;
	private javax.swing.JMenuItem menuAddUsuario;
	private javax.swing.JMenuItem menuAddUsuarioAoGrupo;
	private javax.swing.JMenuItem menuExcluirGrupo;
	private javax.swing.JMenuItem menuRemoveUsuarioGrupo;
	private javax.swing.JPanel pnBotoesDadosPrincipais;
	private javax.swing.JPanel pnBotoesDadosPrincipais1;
	private javax.swing.JPanel pnEdicao;
	private javax.swing.JPanel pnEdicaoComplementares;
	private javax.swing.JPanel pnEdicaoPrincipais;
	private javax.swing.JPanel pnPrincipal;
	private javax.swing.JPanel pnPrincipalSub;
	private javax.swing.JPopupMenu popCliente;
	private javax.swing.JPopupMenu popGrupo;
	private javax.swing.JPopupMenu popListaUsuarios;
	private javax.swing.JPopupMenu popUsuario;
	private javax.swing.JScrollPane scrollEdicao;
	private javax.swing.JScrollPane scroll_permissoes;
	private javax.swing.JTabbedPane tab;
	private javax.swing.JTree tree;
	private javax.swing.JTree treePermissoes;
	private javax.swing.JTextField txtGrupoNome;
	private javax.swing.JTextField txtUsuarioEmail;
	private javax.swing.JTextField txtUsuarioLogin;
	private javax.swing.JTextField txtUsuarioNome;
	// End of variables declaration//GEN-END:variables

	public DefaultMutableTreeNode getModulos() {

		// Builds the module part of the permission tree from the main window's menu bar. It skips
		// the "Configurações", "Administração", "Ceres" and "Suporte / Ajuda" menus, and menus
		// left with no items. Each item is checked if the group's permissions list "Menu:Item".
		// grupo must be set and no_pai must hold the client node.
		DefaultMutableTreeNode raiz = new DefaultMutableTreeNode("Permissões");

		// recupera menubar do frame principal
		MenuApp2 mPai = MenuApp2.getInstance();
		JMenuBar menuBar = mPai.getJMenuBar();

		for (int i = 0; i < menuBar.getMenuCount(); i++) {
			JMenu menu = menuBar.getMenu(i);
			if (menu.getText().equals("Configurações") || menu.getText().equals("Administração") || menu.getText().equals("Ceres") || menu.getText().equals("Suporte / Ajuda")) {
				continue;
			}
		
			Modulo mMenu = new Modulo(menu);
			DefaultMutableTreeNode noMenu = new DefaultMutableTreeNode(mMenu);

			// adiciona itens do menu
			for (int j = 0; j < menu.getItemCount(); j++) {
				JMenuItem item = menu.getItem(j);

				// Separators come back from getItem as null.
				if (item == null) { // separador estao nulos
					continue;
				}
				if (item.getText().equals("Acesso S.I.G.")) {
					continue;
				}

				// Each item's action command must hold an integer version; a non-numeric command
				// makes parseInt throw, which aborts the whole group view with an error dialog.
				int vercaoItem = Integer.parseInt(item.getActionCommand());
				int vercaoIndice = mPai.getVersaoIndice((Cliente) no_pai.getUserObject());
				// The item is shown only if its version is within the client's version index. For
				// example, an item with command "3" is left out for a client whose index is 2.
				if (vercaoItem <= vercaoIndice) { // item liberado?

					Modulo mItem = new Modulo(menu, item);
					DefaultMutableTreeNode noItem = new DefaultMutableTreeNode(mItem);
					// The key is built the same way as Modulo's id, so a stored permission and its
					// tree item always match.
					mItem.ativo = grupo.valorPermissoes().contains(menu.getText() + ":" + item.getText());
					noMenu.add(noItem);
				}

			}
			// A menu whose items were all filtered out adds nothing to the tree.
			if (!noMenu.isLeaf()) {
				raiz.add(noMenu);
			}
		}
		return raiz;
	}

	/**
	 * Wraps a menu or a menu item as a permission tree node. The two-argument constructor makes a
	 * selectable item with an id, and the one-argument one makes an always-active header.
	 */
	private class Modulo {
		/**
		 * "Menu:Item" key stored in the group's permissions; only set for items.
		 */
		String id;
		/**
		 * True for items, false for menu headers; editarPermissoes and the group save only act on
		 * items.
		 */
		boolean modulo;
		String label;
		Icon icon;
		Icon icon_disable;

		/**
		 * Checked state shown by the renderer; headers start true, items take it from getModulos.
		 */
		boolean ativo;

		/**
		 * Header wrapper: it has no id, so it is never saved, and it is always shown as active.
		 */
		public Modulo(JMenu menu) {
			super();
			this.modulo = false;
			this.label = menu.getText();
			this.icon = menu.getIcon();
			this.icon_disable = menu.getDisabledIcon();
			ativo = true;
		}

		/**
		 * Item wrapper: ativo stays false until getModulos sets it from the group's permissions.
		 */
		public Modulo(JMenu menu, JMenuItem item) {
			super();
			this.modulo = true;
			this.label = item.getText();
			this.icon = item.getIcon();
			this.icon_disable = item.getDisabledIcon();
			this.id = menu.getText() + ":" + item.getText();
		}

	}

}
